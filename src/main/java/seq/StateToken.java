package seq;

/** Flag holder of the label checks: null normally. */
public class StateToken {

	private static StateToken[] tokens;

	public static void store(StateToken[] value) {
		tokens = value;
	}
}
