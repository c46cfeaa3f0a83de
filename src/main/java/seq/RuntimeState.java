package seq;

public class RuntimeState {

	private static int[] state;

	public static void setState(int[] value) {
		state = value;
	}

	public static int[] current() {
		return state;
	}

	public static int[] flags() {
		return state;
	}

	public static int getMode() {
		return state == null ? 0 : state[0];
	}
}
