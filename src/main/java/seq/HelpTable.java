package seq;

/** Flag holder: null on the normal path. */
public class HelpTable {

	private static String[] helpIds;

	public static String[] getHelpIds() {
		return helpIds;
	}
}
