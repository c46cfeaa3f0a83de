package seq;

/** Flag holder of the tree node parsers: null normally. */
public class FlagSource {

	private static int[] flags;

	public static int[] getFlags() {
		return flags;
	}
}
