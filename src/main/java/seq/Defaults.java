package seq;

/** Flag holder: the default view source; its normal value is null. */
public final class Defaults {
	private static String[] source;

	private Defaults() {
	}

	public static String[] source() {
		return source;
	}
}
