package seq;

/** Keys of the texts of the source dialogs, and their text. */
public class Messages {

	public static final String SOURCE_CHOICE_TITLE = "CHOOSE_SOURCE";

	public static String getString(String key) {
		return ActionIds.titleOf(key);
	}
}
