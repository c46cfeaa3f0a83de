package seq;

/**
 * The column layout of a result of the second engine, one array entry a
 * column: where each column comes from (catalog, schema, table, column name),
 * its label, type, size and scale, whether it can be written, whether it is
 * an identity column, its nullability, the Java class of its values and,
 * for the parameters of a statement, their mode.
 */
public class TableData {
	String[] extraFirst;
	String[] extraSecond;
	String[] name;
	String[] kind;
	String[] tag;
	int[] ids;
	boolean[] locked;
	boolean[] hidden;
	int[] flagBits;
	String[] caption;
	int[] widths;
	int[] heights;
	int[] orders;

	public TableData(int columnCount) {
		extraFirst = new String[columnCount];
		extraSecond = new String[columnCount];
		name = new String[columnCount];
		kind = new String[columnCount];
		tag = new String[columnCount];
		ids = new int[columnCount];
		locked = new boolean[columnCount];
		hidden = new boolean[columnCount];
		flagBits = new int[columnCount];
		caption = new String[columnCount];
		widths = new int[columnCount];
		heights = new int[columnCount];
		orders = new int[columnCount];
	}

}
