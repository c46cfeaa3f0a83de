package seq;

/**
 * Settings of the value parser.
 */
public final class Definitions {
	// what a parse gives when it fails
	public static String errorResult = "";
	// whether the remainder of a parse loses only the groups matched, or the whole match
	public static boolean removeGroupsFromRemainder;

	private Definitions() {
	}
}
