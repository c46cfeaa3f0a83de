package seq;

public class ColumnBinder {

	private String name;
	private final int type;
	private final long precision;
	private final int scale;
	private final int displaySize;
	private Query table;
	private int columnIndex;
	private int selectivity;
	private String remark;
	private SequenceGenerator sequence;

	public ColumnBinder(String name, int type) {
		this(name, type, -1, -1, -1);
	}

	public ColumnBinder(String name, int type, long precision, int scale, int displaySize) {
		this.name = name;
		this.type = type;
		this.precision = precision;
		this.scale = scale;
		this.displaySize = displaySize;
	}

	static String quote(String s) {
		return '"' + s.replace("\"", "\"\"") + '"';
	}

	// places the column in its table at the given position
	public void bind(Query table, int columnIndex) {
		this.table = table;
		this.columnIndex = columnIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public int getIndex() {
		return columnIndex;
	}

	/** The value as a value of the column's type. */
	public Row5 convert(Row5 value) throws java.sql.SQLException {
		return value.convertTo(type);
	}

	public Row5 bindValue(Row5 value) throws java.sql.SQLException {
		return convert(value);
	}

	public Row5 bind(Row5 value) throws java.sql.SQLException {
		return convert(value);
	}

	public String getName() {
		return name;
	}

	// the sequence that gives the column its values, if it has one
	public SequenceGenerator getTracker() {
		return sequence;
	}

	// the comment of the column
	public void setText(String remark) {
		this.remark = remark;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Query getTable() {
		return table;
	}

	public String getSql() {
		return quote(name);
	}

	public int getType() {
		return type;
	}

	public long getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getDisplaySize() {
		return displaySize;
	}

	// the selectivity found by analysing the table's rows
	public void setValue(int selectivity) {
		this.selectivity = selectivity;
	}
}
