/*
 * Exposes a static context mode string kept in a private field.
 */
package seq;

public class RegionListTable {

	private static String contextMode;

	public static String getContextMode() {
		return contextMode;
	}
}
