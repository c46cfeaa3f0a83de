package seq;

import java.util.HashMap;

/** A table of int flags by key; a null key is allowed. */
public class FlagTable {

	private final HashMap<Object, Integer> map;

	public FlagTable(int capacity) {
		map = new HashMap<Object, Integer>(capacity);
	}

	public void put(Object key, int value) {
		map.put(key, value);
	}

	public int get(Object key, int defaultValue) {
		Integer value = map.get(key);
		return value == null ? defaultValue : value;
	}

	public int flagsOf(Object key, int defaultValue) {
		return get(key, defaultValue);
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}
}
