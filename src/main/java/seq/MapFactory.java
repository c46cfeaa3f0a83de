package seq;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Makes the lists and maps of the rule tables.
 */
public final class MapFactory {
	private MapFactory() {
	}

	public static <T> ArrayList<T> newArrayList() {
		return ListFactory.newArrayList();
	}

	public static <T> ArrayList<T> createList() {
		return ListFactory.newArrayList();
	}

	public static <K, V> HashMap<K, V> newHashMap() {
		return ListFactory.newHashMap();
	}
}
