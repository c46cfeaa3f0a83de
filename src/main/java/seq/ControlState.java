package seq;

/** Flag holder of the gap move test: null on the normal path. */
public class ControlState {

	private static ControlState[] states;

	public static void set(ControlState[] newStates) {
		states = newStates;
	}

	public static ControlState[] current() {
		return states;
	}
}
