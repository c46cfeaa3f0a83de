package seq;

/** Flag holder of the unsaved-changes check: not null on the normal path. */
public class KeyTable {

	public static String[] getKeys() {
		return new String[0];
	}
}
