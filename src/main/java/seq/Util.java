package seq;

/** Flag holder of the painting code (its normal value is null); helpers of the database statements. */
public final class Util {
	private static int[] marker;

	private Util() {
	}

	public static int[] getMarker() {
		return marker;
	}

	/** A table holding the given number of rows was dropped: when it held any, the data of the database changed. */
	public static void release(Database db, int rowCount) {
		if (rowCount > 0)
			db.modified();
	}
}
