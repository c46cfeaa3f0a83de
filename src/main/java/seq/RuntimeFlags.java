package seq;

/** Run-time flag holders; their normal values are null (the arrays), 1 (the flag), not null (the marker) and false. */
public final class RuntimeFlags {
	public static boolean check;
	private static int[] flags;
	private static int flag = 1;
	private static String marker = "";
	private static boolean strictMode;

	private RuntimeFlags() {
	}

	public static int[] get() {
		return flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static int[] flags() {
		return flags;
	}

	public static void set(int[] value) {
		flags = value;
	}

	public static int getFlag() {
		return flag;
	}

	public static int getCheckFlag() {
		return flag;
	}

	public static String getMarker() {
		return marker;
	}

	public static boolean isStrictMode() {
		return strictMode;
	}

	public static void setStrictMode(boolean b) {
		strictMode = b;
	}
}
