package seq;

/** Holds the flags set on the start paths of the streams and the logger; null until then. */
public class FlagHolder {

	private static Object[] flags;

	public static void setFlags(Object[] newFlags) {
		flags = newFlags;
	}

	public static Object[] getFlags() {
		return flags;
	}
}
