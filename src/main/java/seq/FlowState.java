package seq;

/** Flag holder of the matchers and the source compiler: flags null, token set normally. */
public class FlowState {

	private static int[] flags;
	private static String token = "";

	public static int[] getFlags() {
		return flags;
	}

	public static String getToken() {
		return token;
	}
}
