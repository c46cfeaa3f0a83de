/*
 * Shows the int keys of an IntHashMap2 as a collection of Integer objects. Size, lookup, removal
 * and clearing all go straight to that map, so the view always reflects it. Adding is refused
 * because keys only enter through the map.
 */
package seq;

import java.util.NoSuchElementException;

/**
 * The keys of an int map as a collection: walking, finding and removing them goes to the map.
 */
class EntrySetView implements ObjectCollection2 {
	private final IntHashMap2 owner;

	EntrySetView(IntHashMap2 owner) {
		this.owner = owner;
	}

	public int size() {
		return owner.size();
	}

	public boolean isEmpty() {
		return owner.isEmpty();
	}

	public boolean contains(Object o) {
		return o instanceof Integer && owner.containsKey(((Integer) o).intValue());
	}

	/**
	 * Returns the given key object itself when the map holds that key, else null.
	 */
	public Object get(Object o) {
		return contains(o) ? o : null;
	}

	public boolean remove(Object o) {
		return o instanceof Integer && owner.removeKey(((Integer) o).intValue());
	}

	public boolean add(Object o) {
		throw new UnsupportedOperationException();
	}

	public void clear() {
		owner.clear();
	}

	public Cursor2 iterator() {
		return new Cursor2() {
			private int slot = -1;
			// The scan starts from -1 so the first occupied slot is found at once; a negative
			// index means no slot is left.
			private int next = owner.nextIndex(-1);

			public boolean hasNext() {
				return next >= 0;
			}

			public Object next() {
				if (next < 0) {
					throw new NoSuchElementException();
				}
				slot = next;
				next = owner.nextIndex(slot);
				return Integer.valueOf(owner.keys[slot]);
			}

			public int nextInt() {
				return ((Integer) next()).intValue();
			}

			public void remove() {
				owner.removeAt(slot);
			}
		};
	}
}
