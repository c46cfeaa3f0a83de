package seq;

/** Flag holder of the sequence settings panels (null normally). */
public class SequenceSettingsPanel {
	private static int[] sharedIds;

	public static int[] getSharedIds() {
		return sharedIds;
	}

	public static void setSharedIds(int[] ids) {
		sharedIds = ids;
	}
}
