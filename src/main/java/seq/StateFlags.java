/*
 * Exposes one static int array; both accessors return that same reference.
 */
package seq;

public class StateFlags {

	private static int[] flags;

	public static int[] get() {
		return flags;
	}

	public static int[] current() {
		return flags;
	}
}
