package seq;

/** Flag holder: its normal value is true (a cut site is marked once). */
public final class ViewSettings {
	private static boolean suspended = true;

	private ViewSettings() {
	}

	public static boolean isSuspended() {
		return suspended;
	}
}
