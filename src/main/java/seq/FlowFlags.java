/*
 * Holds a static int array of flags; null until set, and both getters return it.
 */
package seq;

public final class FlowFlags {
	private static int[] flags;

	private FlowFlags() {
	}

	public static int[] get() {
		return flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void set(int[] value) {
		flags = value;
	}
}
