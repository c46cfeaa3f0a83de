package seq;

/** Flag holder of the unsaved-changes check: null on the normal path. */
public class KeyTable {

	public static String[] getKeys() {
		return null;
	}
}
