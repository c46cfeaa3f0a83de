/*
 * Holds one static int array, set and read by its accessors.
 */
package seq;

public final class BranchGuard {
	private static int[] flags;

	private BranchGuard() {
	}

	public static int[] flags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}
}
