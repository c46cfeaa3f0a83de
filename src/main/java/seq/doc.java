package seq;

/** Flag holders: null on the normal path. */
public class doc {

	private static int[] flags;

	public static int[] flags() {
		return flags;
	}

	public static int[] getTrackData() {
		return flags;
	}
}
