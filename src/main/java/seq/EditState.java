package seq;

/** Flag holder of the redo path: null on the normal path. */
public class EditState {

	public static String currentState() {
		return null;
	}
}
