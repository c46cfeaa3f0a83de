package seq;

/**
 * What a result set's metadata tells of one column of the second engine's results.
 */
public class ColumnInfo {
	String catalog;
	String schema;
	String table;
	String name;
	String label;
	int type;
	String typeName;
	String className;
	int displaySize;
	int precision;
	int scale;
	int nullable;
	boolean autoIncrement;
	boolean caseSensitive;
	boolean searchable;
	boolean currency;
	boolean signed;
	boolean readOnly;
	boolean writable;
	boolean definitelyWritable;
}
