package seq;

/** Flag holder of the window commands: null on the normal path. */
public class HelpRegistry {

	public static String[] getHelpIds() {
		return null;
	}
}
