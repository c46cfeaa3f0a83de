package seq;

import java.sql.SQLException;

/**
 * A reference to a column in an expression: by name (schema, table alias,
 * column), bound to the column of a table filter when the query is prepared,
 * or made for a column already known (a result column).
 */
public class Row3 extends ColumnType {

	private final String schemaName;
	private final String tableAlias;
	private final String columnName;
	private final String label;
	private ColumnBinder column;
	private Index index;

	public Row3(Database database, ColumnBinder column) {
		this(null, null, column.getName(), null);
		this.column = column;
	}

	public Row3(String schemaName, String tableAlias, String columnName, String label) {
		this.schemaName = schemaName;
		this.tableAlias = tableAlias;
		this.columnName = columnName;
		this.label = label;
	}

	public String getName() {
		return columnName;
	}

	// the column, once known
	public ColumnBinder getColumn() {
		return column;
	}

	// the table filter the column is read from, null until bound
	public Index getIndex() {
		return index;
	}

	@Override
	public String getLabel() {
		return label;
	}

	// the name of the column in a result: its label, else its own name
	@Override
	public String getAlias() {
		return label != null ? label : columnName;
	}

	public Row3 withLabel(String label) {
		return new Row3(schemaName, tableAlias, columnName, label);
	}

	@Override
	public void bind(Columned table, int rnum) throws SQLException {
		if (index != null) {
			return;
		}
		if (tableAlias != null && !tableAlias.equals(table.getName())) {
			return;
		}
		if (schemaName != null && table.getDescription() != null && !schemaName.equals(table.getDescription())) {
			return;
		}
		ColumnBinder[] fields = table.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals(columnName)) {
				column = fields[i];
				index = table.getIndex();
				return;
			}
		}
	}

	@Override
	public void validate(Session2 session) throws SQLException {
		if (column == null) {
			throw ErrorFactory.create(42122, getTypeName());
		}
	}

	@Override
	public ColumnType derive(Session2 session) throws SQLException {
		if (index == null) {
			return this;
		}
		ColumnType binding = index.getBinding(this, column);
		return binding == null ? this : binding;
	}

	@Override
	public Row5 resolve(Session2 session) throws SQLException {
		if (index == null) {
			throw ErrorFactory.create(42122, getTypeName());
		}
		Row5 value = index.getKeyFor(column);
		return value == null ? ValueConstants.NULL : value;
	}

	@Override
	public String getTypeName() {
		StringBuilder b = new StringBuilder();
		if (schemaName != null) {
			b.append(ByteDecoder.quoteIdentifier(schemaName)).append('.');
		}
		if (tableAlias != null) {
			b.append(ByteDecoder.quoteIdentifier(tableAlias)).append('.');
		}
		return b.append(ByteDecoder.quoteIdentifier(columnName)).toString();
	}

	// the type of the column's values
	@Override
	public int getSize() {
		return column == null ? ValueConstants.NULL.getType() : column.getType();
	}

	@Override
	public int getFlags() {
		return column == null ? 0 : column.getScale();
	}

	@Override
	public long getTimestamp() {
		return column == null ? 0 : column.getPrecision();
	}

	@Override
	public int getWidth() {
		return column == null ? 0 : column.getDisplaySize();
	}

	@Override
	public int getArity() {
		return 0;
	}

	// reading a column costs little
	@Override
	public int getCode() {
		return 2;
	}

	// a column can be evaluated once it is bound to its table
	@Override
	public boolean accepts(RunStats attrs) {
		return attrs.getId() != 3 || index != null;
	}

	// a column reference holds no condition to hand to the index
	@Override
	public void flush(Index index, boolean limit) {
	}
}
