/*
 * Holds one shared int array in a static field; both getters return it.
 */
package seq;

public final class BaseCursor {
	private static int[] state;

	private BaseCursor() {
	}

	public static int[] getState() {
		return state;
	}

	public static int[] getSlots() {
		return state;
	}

	public static void setState(int[] value) {
		state = value;
	}
}
