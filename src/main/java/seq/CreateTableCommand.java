/*
 * Gathers a table name and its columns, then execute checks the schema and adds a table built from
 * a TriggerDefinition holding the new id, the name and the columns. execute returns 0 whether it
 * creates the table or skips it.
 */
package seq;

import java.sql.SQLException;

/**
 * CREATE TABLE of the first engine: a table of the schema, whose rows the database holds, with the given
 * columns.
 */
public class CreateTableCommand extends BaseCommand {
	private String tableName;
	private final ValueList<ColumnBinder> columns = ValueList.create();
	private boolean ifNotExists;

	public CreateTableCommand(Session2 session, Schema schema) {
		super(session, schema);
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void addColumn(ColumnBinder column) throws SQLException {
		// The scan compares with equals, so names differing only in case are both accepted; a
		// repeat throws before anything is added.
		for (ColumnBinder c : columns) {
			if (c.getName().equals(column.getName())) {
				throw ErrorFactory.create(42121, column.getName());
			}
		}
		columns.add(column);
	}

	public void setIfNotExists(boolean ifNotExists) {
		this.ifNotExists = ifNotExists;
	}

	@Override
	public int execute() throws SQLException {
		owner.commit(true);
		Database db = owner.getDatabase();
		db.checkAccess();
		// An existing table of that name is skipped under IF NOT EXISTS and otherwise reported as
		// an error naming it.
		if (getSchema().findTable(owner, tableName) != null) {
			if (ifNotExists) {
				return 0;
			}
			throw ErrorFactory.create(42101, tableName);
		}
		TriggerDefinition definition = new TriggerDefinition();
		definition.id = getObjectId(true, true);
		definition.tableName = tableName;
		// Columns keep the order in which addColumn received them.
		definition.columns = columns.toArray(new ColumnBinder[columns.size()]);
		RowSource2 table = getSchema().createSession(definition);
		db.addObject(owner, table);
		return 0;
	}
}
