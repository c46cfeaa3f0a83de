package seq;

/** Flag holders shared by the codecs and the job runner; their normal values are null (the index) and not null (the names). */
public final class SharedState {
	private static int[] topIndex;
	private static String[] names = new String[0];

	private SharedState() {
	}

	public static int[] getTopIndex() {
		return topIndex;
	}

	public static String[] getNames() {
		return names;
	}
}
