package seq;

import java.util.ArrayList;

/**
 * The savepoints of a session of the second engine, in the order they were set: each its name and the number of
 * changes the transaction held when it was set.
 */
class SavepointList {
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Integer> marks = new ArrayList<Integer>();

	/** Sets a savepoint; one of the same name set before is dropped. */
	void add(String name, int mark) {
		int i = indexOf(name);
		if (i >= 0) {
			removeAt(i);
		}
		names.add(name);
		marks.add(Integer.valueOf(mark));
	}

	/** The place of the savepoint of that name, or -1. */
	int indexOf(Object name) {
		return names.indexOf(name);
	}

	/** The number of changes held when the savepoint at that place was set. */
	Object get(int i) {
		return marks.get(i);
	}

	int getSize() {
		return names.size();
	}

	void removeAt(int i) {
		names.remove(i);
		marks.remove(i);
	}

	void clear() {
		names.clear();
		marks.clear();
	}
}
