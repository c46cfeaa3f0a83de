package seq;

/** Flag holder: the mode stays 0, on which the dialogs take their normal path. */
public class AppState {

	private static int mode;

	public static int mode() {
		return mode;
	}
}
