package seq;

/** The text of a setting's name; x() is a flag holder (false normally). */
public class Settings2 {
	private static boolean flag;

	/** The text shown for the key, null for none. */
	public static String lookup(String key) {
		return key == null ? null : TextResources.get(key);
	}

	public static boolean x() {
		return flag;
	}
}
