package seq;

/** Flag holder of the UTF-8 reader: null normally. */
public class Utf8Tables {

	private static int[] table;

	public static int[] getTable() {
		return table;
	}
}
