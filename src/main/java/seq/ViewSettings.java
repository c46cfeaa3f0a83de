package seq;

/** Flag holder: its normal value is false. */
public final class ViewSettings {
	private static boolean suspended;

	private ViewSettings() {
	}

	public static boolean isSuspended() {
		return suspended;
	}
}
