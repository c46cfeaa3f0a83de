package seq;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map that keeps its entries in the order they were added, so that they
 * can also be reached by their position.
 */
public class MemberList {
	private final HashMap<Object, Object> map = new HashMap<Object, Object>();
	private final ArrayList<Object> keys = new ArrayList<Object>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	// adds an entry; false when the key is there already
	public boolean add(Object key, Object value) {
		if (map.containsKey(key)) {
			return false;
		}
		map.put(key, value);
		keys.add(key);
		values.add(value);
		return true;
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public Object lookup(Object key) {
		return map.get(key);
	}

	public boolean contains(Object key) {
		return map.containsKey(key);
	}

	// the value at a position
	public Object get(int index) {
		return values.get(index);
	}

	public Object elementAt(int index) {
		return values.get(index);
	}

	public Object at(int index) {
		return values.get(index);
	}

	public Object getKey(int index) {
		return keys.get(index);
	}

	// removes the entry of the key; returns its value, or null
	public Object remove(Object key) {
		if (!map.containsKey(key)) {
			return null;
		}
		int i = keys.indexOf(key);
		keys.remove(i);
		values.remove(i);
		return map.remove(key);
	}

	public int size() {
		return keys.size();
	}

	public int getSize() {
		return keys.size();
	}

	public boolean isEmpty() {
		return keys.isEmpty();
	}

	// sets the value of a key, adding the key at the end when it is new
	public Object put(Object key, Object value) {
		if (!map.containsKey(key)) {
			add(key, value);
			return null;
		}
		values.set(keys.indexOf(key), value);
		return map.put(key, value);
	}

	// the list from its first entry
	public MemberList head() {
		return this;
	}

	// a cursor over the values, in the order they were added
	public Cursor2 current() {
		final java.util.Iterator<Object> it = new ArrayList<Object>(values).iterator();
		return new Cursor2() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				return it.next();
			}
		};
	}
}
