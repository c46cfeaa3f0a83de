package seq;

/** Keys of the dialog titles of the selection commands, and their text. */
public class JCommandKeys {

	public static final String modeTitleKey = "SELECTION_MODE";
	public static final String rangeTitleKey = "SELECT_RANGE";

	public static String lookup(String key) {
		return ActionIds.titleOf(key);
	}
}
