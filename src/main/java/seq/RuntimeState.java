package seq;

public class RuntimeState {

	private static int[] state;

	public static void setState(int[] value) {
		state = value;
	}

	/** Not null on the normal path (its readers skip their fallbacks), unlike flags(). */
	public static int[] current() {
		return new int[0];
	}

	public static int[] flags() {
		return state;
	}

	public static int getMode() {
		return state == null ? 0 : state[0];
	}
}
