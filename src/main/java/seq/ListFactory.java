/*
 * Static factories for the engine's collections: every list helper returns a new ArrayList through
 * newArrayList, and the maps and sets are made with the library's default sizes.
 */
package seq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Makes the collections the engine uses.
 */
public final class ListFactory {
	private ListFactory() {
	}

	public static <T> ArrayList<T> newArrayList() {
		// Starts with room for four elements and grows past that as usual.
		return new ArrayList<T>(4);
	}

	public static <T> ArrayList<T> newList() {
		return newArrayList();
	}

	public static <T> ArrayList<T> createList() {
		return newArrayList();
	}

	public static <T> ValueList<T> create() {
		return new ValueList<T>();
	}

	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}

	public static <K, V> HashMap<K, V> newMap() {
		return newHashMap();
	}

	public static <T> HashSet<T> newHashSet() {
		return new HashSet<T>();
	}
}
