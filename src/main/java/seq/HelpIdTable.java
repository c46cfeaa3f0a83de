package seq;

/** Flag holder: null on the normal path until the page setup sets it. */
public class HelpIdTable {

	private static String[] helpIds;

	public static String[] getHelpIds() {
		return helpIds;
	}

	public static void setHelpIds(String[] ids) {
		helpIds = ids;
	}
}
