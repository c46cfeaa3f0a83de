package seq;

import java.sql.SQLException;

/**
 * An index of the first engine: an object of the schema on columns of a table. The rows of the table are
 * read in the order of their keys; the index names the columns it is on and is saved with the table.
 */
public class TableIndex implements ObjectEntry, SchemaObject {
	private final Schema schema;
	private final int id;
	private String name;
	private final Query table;
	private final ColumnBinder[] columns;

	public TableIndex(Schema schema, int id, String name, Query table, ColumnBinder[] columns) {
		this.schema = schema;
		this.id = id;
		this.name = name;
		this.table = table;
		this.columns = columns;
	}

	public Query getQuery() {
		return table;
	}

	public int getId() {
		return id;
	}

	public ColumnBinder[] getColumns() {
		return columns;
	}

	// dropped, the index leaves its schema
	public void drop(Session2 session) throws SQLException {
		schema.removeObject(this);
	}

	public Object getOwner() {
		return schema;
	}

	public String getLabel() {
		return name;
	}

	public String getName() {
		return name;
	}

	// the kind of object an index is
	public int getType() {
		return 1;
	}

	public int getTypeCode() {
		return getType();
	}

	public void flush() {
	}

	public void setAlias(String name) {
		this.name = name;
	}

	/** The statement that makes the index. */
	public String getSql() {
		StringBuilder b = new StringBuilder("CREATE INDEX ");
		b.append(schema.getQuotedLabel()).append('.').append(ColumnBinder.quote(name)).append(" ON ");
		b.append(table.getSql()).append('(');
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				b.append(", ");
			}
			b.append(columns[i].getSql());
		}
		return b.append(')').toString();
	}
}
