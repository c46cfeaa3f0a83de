/*
 * Collects an index name, a table name and ordered column names through its setters, then execute
 * checks the schema and registers the new index with the database. execute reads whatever values
 * the setters left and returns 0 on every path that does not throw.
 */
package seq;

import java.sql.SQLException;

/**
 * CREATE INDEX of the first engine: an index of the schema on columns of one of its tables.
 */
public class CreateIndexStatement extends BaseCommand {
	private String indexName;
	private String tableName;
	private final ValueList<String> columnNames = ValueList.create();
	private boolean ifNotExists;

	public CreateIndexStatement(Session2 session, Schema schema) {
		super(session, schema);
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void addColumnName(String columnName) {
		columnNames.add(columnName);
	}

	public void setIfNotExists(boolean ifNotExists) {
		this.ifNotExists = ifNotExists;
	}

	@Override
	public int execute() throws SQLException {
		// The open transaction is committed before any check, so it ends even when the statement
		// then fails or does nothing.
		owner.commit(true);
		Database db = owner.getDatabase();
		db.checkAccess();
		// A name already in the schema ends here, quietly with 0 under IF NOT EXISTS, otherwise
		// with an error carrying the name.
		if (getSchema().findIndex(owner, indexName) != null) {
			if (ifNotExists) {
				return 0;
			}
			throw ErrorFactory.create(42111, indexName);
		}
		Query table = getSchema().getTable(owner, tableName);
		owner.getUser().checkRight(table, 15);
		// Columns are looked up in the order they were added, and the index keeps that order.
		ColumnBinder[] columns = new ColumnBinder[columnNames.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = table.findColumn(columnNames.get(i));
		}
		db.addSchemaObject(owner, new TableIndex(getSchema(), getObjectId(true, true), indexName, table, columns));
		return 0;
	}
}
