package seq;

/** Flag holder of the painting code; its normal value is null. */
public final class Util {
	private static int[] marker;

	private Util() {
	}

	public static int[] getMarker() {
		return marker;
	}
}
