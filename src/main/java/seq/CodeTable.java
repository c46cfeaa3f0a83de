/*
 * Maps object keys to int values on top of ObjectTable, keeping each value in intValues at the
 * slot found for the key. Several methods are plain aliases of get and put.
 */
package seq;

/**
 * A hash table from object keys to int codes (flags, type codes, indexes).
 */
public class CodeTable extends ObjectTable {
	public CodeTable() {
		this(16);
	}

	public CodeTable(int initialCapacity) {
		super(initialCapacity, 0.75F, OBJECT, INT, false);
	}

	public int get(Object key, int def) {
		// A null key is never looked up and gives def, as does a key with no slot.
		int i = key == null ? -1 : indexOf(key, key.hashCode());
		return i == -1 ? def : intValues[i];
	}

	public int getOrDefault(Object key, int def) {
		return get(key, def);
	}

	public int getBits(Object key, int def) {
		return get(key, def);
	}

	public boolean put(Object key, int value) {
		// Comparing the size before and after makes the result true only for a new key;
		// overwriting an existing key returns false.
		int size = size();
		store(0, value, key, null, false);
		return size != size();
	}

	public void setBits(Object key, int value) {
		put(key, value);
	}

	public boolean remove(Object key) {
		int size = size();
		store(0, 0L, key, null, true);
		// True only when the key was present and the size dropped.
		return size != size();
	}

	@Override
	public Object removeKey(Object key) {
		return super.removeKey(key);
	}

	public void putAll(CodeTable other) {
		// nextIndex(-1) gives the first used slot and a negative index ends the walk; keys already
		// here take the other table's value.
		for (int i = other.nextIndex(-1); i >= 0; i = other.nextIndex(i)) {
			put(other.forwardObjects[i], other.intValues[i]);
		}
	}

	public void clearAll() {
		clear();
	}

	// the keys, as a bag
	public HashBag keyBag() {
		// The capacity is at least 1, so an empty table still makes a bag.
		HashBag bag = new HashBag(Math.max(size(), 1));
		for (int i = nextIndex(-1); i >= 0; i = nextIndex(i)) {
			bag.add(forwardObjects[i]);
		}
		return bag;
	}

	public HashBag keys() {
		return keyBag();
	}

	public int flagsOf(Object key, int def) {
		return getBits(key, def);
	}
}
