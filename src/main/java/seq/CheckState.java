package seq;

/** Flag holder: null on the normal path. */
public class CheckState {

	private static int[] checks;

	public static int[] getChecks() {
		return checks;
	}
}
