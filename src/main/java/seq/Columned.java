package seq;

/**
 * What the column names of an expression are looked up in: a table of a
 * query, or the result columns of a query.
 */
public interface Columned {
	ColumnBinder[] getFields();

	// the alias the columns are qualified with
	String getName();

	// the schema of the table, if any
	String getDescription();

	QueryContext getSource();

	// the columns that are there without being named in the table
	ColumnBinder[] getKeys();

	Index getIndex();

	// the value of a column in the current row
	Row5 getKeyFor(ColumnBinder column);

	// the expression a column reference stands for
	ColumnType getBinding(Row3 ref, ColumnBinder column);
}
