package seq;

/**
 * Holder of the counters and marks the obfuscated code tests on its way (flag holders): the marks are
 * never null and the counters keep the values on which each caller runs its whole path.
 */
public class Clock {

	private static int count = 1;

	private static int state;

	public static String getTag() {
		return "";
	}

	public static String stamp() {
		return "";
	}

	public static String now() {
		return "";
	}

	public static int getCount() {
		return count;
	}

	public static void setCount(int c) {
		count = c;
	}

	public static int nextTick() {
		return count;
	}

	public static int getState() {
		return state;
	}

	public static int lastTick() {
		return state;
	}

	public static int getPhase() {
		return state;
	}

	public static int getMode() {
		return state;
	}
}
