package seq;

/** Flag holder of the program's utilities (null normally). */
public class AppUtils {

	private static int[] state;

	public static int[] getState() {
		return state;
	}
}
