package seq;

/** Flag holder: its normal value is 0. */
public final class RunMode {
	private static int mode;

	private RunMode() {
	}

	public static int getMode() {
		return mode;
	}
}
