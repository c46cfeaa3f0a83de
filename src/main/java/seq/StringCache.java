package seq;

import java.util.HashMap;

/**
 * Keeps one instance of each string read often (the words of the grammar).
 */
final class StringCache {

	private static final HashMap<String, String> strings = new HashMap<String, String>();

	private StringCache() {
	}

	static synchronized String get(String s) {
		if (s == null) {
			return null;
		}
		String cached = strings.get(s);
		if (cached == null) {
			strings.put(s, s);
			cached = s;
		}
		return cached;
	}
}
