package seq;

/** Flag holder of the file actions: the check flag is non-zero while the mode is 0, as normally. */
public class CheckFlags {

	private static int mode;

	public static int getCheckFlag() {
		return mode == 0 ? 13 : 0;
	}
}
