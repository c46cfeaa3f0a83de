package seq;

/**
 * The marker the byte helpers and tests read before their loops; it is set
 * when the class loads, and their loops run to the end while it is.
 */
public class TestContext {
	private static String marker = "";

	public static String getTag() {
		return marker;
	}

	public static String getMarker() {
		return marker;
	}

	public static String DebugTool() {
		return marker;
	}
}
