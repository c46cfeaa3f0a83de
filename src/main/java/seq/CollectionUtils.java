/*
 * Compares strings with String.CASE_INSENSITIVE_ORDER, so "abc" and "ABC" compare as 0.
 */
package seq;

public final class CollectionUtils {
	private CollectionUtils() {
	}

	public static int compareIgnoreCase(String a, String b) {
		return String.CASE_INSENSITIVE_ORDER.compare(a, b);
	}
}
