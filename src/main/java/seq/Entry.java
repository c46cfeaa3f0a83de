package seq;

/**
 * A candidate of a queue: its key and the value found for it.
 */
class Entry {
	int key;
	Object value;

	Entry() {
	}

	Entry(int key, Object value) {
		this.key = key;
		this.value = value;
	}

	// gives every empty slot of the array a new entry
	static void process(Entry[] entries) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] == null) {
				entries[i] = new Entry(i, null);
			}
		}
	}
}
