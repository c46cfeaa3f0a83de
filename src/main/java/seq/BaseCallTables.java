package seq;

/** Flag holder of the base calls: null on the normal path. */
public class BaseCallTables {

	public static String getMode() {
		return null;
	}
}
