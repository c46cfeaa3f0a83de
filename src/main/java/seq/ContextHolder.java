package seq;

/** Flag holder of the debug file test: null on the normal path. */
public class ContextHolder {

	public static ContextHolder[] current() {
		return null;
	}
}
