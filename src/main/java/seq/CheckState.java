package seq;

/** Flag holder: not null on the normal path (ColorSwatchAction goes through every selected item). */
public class CheckState {

	private static int[] checks = new int[0];

	public static int[] getChecks() {
		return checks;
	}
}
