package seq;

/** Flag holder of the base calls: not null on the normal path. */
public class BaseCallTables {

	public static String getMode() {
		return "";
	}
}
