package seq;

/**
 * A column of a linked table: a column of the engine's type, with the name of its type in the database it
 * is linked to, for the casts that database needs.
 */
public class Column extends ColumnBinder {
	private final String typeName;

	public Column(String name, int type, long precision, int scale, int displaySize, String typeName) {
		super(name, type, precision, scale, displaySize);
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}
}
