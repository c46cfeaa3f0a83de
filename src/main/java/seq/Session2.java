package seq;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A connection's session: its user, current schema, own temporary tables and
 * the changes of its open transaction.
 */
public class Session2 {

	private final User user;
	private Database database;
	private final int id;
	private String currentSchemaName;
	private boolean inTransaction;
	private boolean autoCommit = true;
	private boolean flushing;
	private String activeTable;
	private LongValues lastValue;
	private final HashMap tables = new HashMap();
	private final HashMap indexes = new HashMap();
	private final HashMap sequences = new HashMap();
	private final ArrayList<ResultCursor2> results = new ArrayList<ResultCursor2>();
	private final ArrayList<Change> changes = new ArrayList<Change>();
	private final HashMap<String, Row5> savepoints = new HashMap<String, Row5>();
	private final HashMap<String, Command4> commands = new HashMap<String, Command4>();
	private QueryResult currentResult;
	private boolean closed;

	private static class Change {
		final Query table;
		final short type;
		final ValueRow row;

		Change(Query table, short type, ValueRow row) {
			this.table = table;
			this.type = type;
			this.row = row;
		}
	}

	public Session2(User user, int id, String currentSchemaName) {
		this.user = user;
		this.id = id;
		this.currentSchemaName = currentSchemaName;
	}

	/** The session's variables by name, which a statement reads by their path. */
	private final HashMap<String, Row5> variables = new HashMap<String, Row5>();

	/** The value of the variable named by the path; NULL while it has none. */
	public Row5 lookup(String path) {
		Row5 value = variables.get(path);
		return value == null ? ValueConstants.NULL : value;
	}

	public User getUser() {
		return user;
	}

	public Database getDatabase() {
		return database;
	}

	public Database getContext() {
		return database;
	}

	// the file of pages at the given path, to read or write its header
	public PageFile openFile(String path) {
		return new PageFile(path);
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public int getId() {
		return id;
	}

	public String getCurrentSchemaName() throws SQLException {
		return currentSchemaName;
	}

	public boolean isInTransaction() {
		return inTransaction;
	}

	public void setInTransaction(boolean inTransaction) {
		this.inTransaction = inTransaction;
	}

	public HashMap getTables() {
		return tables;
	}

	public HashMap getIndexes() {
		return indexes;
	}

	public Query findTable(String name) {
		return (Query) tables.get(name);
	}

	public ObjectEntry findIndex(String name) {
		return (ObjectEntry) indexes.get(name);
	}

	public Trigger findSequence(String name) {
		return (Trigger) sequences.get(name);
	}

	/** Adds a table of the session's own; its name may not be taken by another. */
	public void addLocalFile(Query table) throws SQLException {
		if (tables.containsKey(table.getName()))
			throw ErrorFactory.create(42101, table.getName());
		tables.put(table.getName(), table);
	}

	/** Keeps the result to close it when the transaction ends. */
	public void attach(ResultCursor2 result) {
		results.add(result);
	}

	/** The log of the statements the session runs. */
	public TaggedLogger getEventLog() {
		return database.getLogger(String.valueOf(id));
	}

	/** The schema the session works in. */
	public Schema getSchema() {
		return database.findSchema(currentSchemaName);
	}

	public String getQuotedName(String name) {
		return ColumnBinder.quote(name);
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	// set while the session writes the tables out
	public void setFlushing(boolean flushing) {
		this.flushing = flushing;
	}

	public void setActiveTable(String name) {
		activeTable = name;
	}

	// the value last made by an identity column
	public void setLastValue(LongValues value) {
		lastValue = value;
	}

	public void checkInterrupted() throws SQLException {
		if (Thread.interrupted()) {
			throw ErrorFactory.create(57014);
		}
	}

	// type 0: the row was inserted, 1: the row was deleted
	public void logRow(Query table, short type, ValueRow row) {
		changes.add(new Change(table, type, row));
	}

	public void commit(boolean ddl) throws SQLException {
		changes.clear();
		savepoints.clear();
		endTransaction();
	}

	// the locks the session holds on tables end with its transaction
	private void endTransaction() {
		closeResults();
		if (database != null) {
			for (Query table : database.getQueries()) {
				table.commitSession(this);
			}
		}
	}

	/** Parses a statement into the command that runs it. */
	public Command2 prepare(String sql) throws SQLException {
		if (closed) {
			throw ErrorFactory.create(90067);
		}
		Command2 command = new SqlParser(this).parse(sql);
		command.setSql(sql);
		return command;
	}

	// the settings the session runs under: those of its database
	public Database getOptions() {
		return database;
	}

	/** A connection that runs statements in this session, for the functions a statement calls. */
	public java.sql.Connection getConnection(boolean columnList) {
		return new JdbcConnection(this);
	}

	/** The command of the statement that runs; null while none runs. */
	public QueryResult getCurrentResult() {
		return currentResult;
	}

	/** Keeps a prepared command under its name. */
	public void execute(Command4 command) {
		commands.put(command.getName(), command);
	}

	/** Marks the point of the transaction that a rollback to the name goes back to. */
	public void setSavepoint(String name) {
		savepoints.put(name, getSavepoint());
	}

	public void rollbackTo(String name) throws SQLException {
		Row5 savepoint = savepoints.get(name);
		if (savepoint == null) {
			throw ErrorFactory.create(90063, name);
		}
		restoreSavepoint(savepoint);
	}

	public void releaseSavepoint(String name) throws SQLException {
		if (savepoints.remove(name) == null) {
			throw ErrorFactory.create(90063, name);
		}
	}

	/** Ends the session: what it did not commit is undone; the last session closes the database. */
	public void close() throws SQLException {
		if (!closed) {
			closed = true;
			database.closeSession(this);
		}
	}

	private void closeResults() {
		for (ResultCursor2 r : results)
			r.close();
		results.clear();
	}

	/** The point of the open transaction that restoreSavepoint goes back to. */
	public Row5 getSavepoint() {
		return LongValues.get(changes.size());
	}

	/** Undoes the changes made after the savepoint. */
	public void restoreSavepoint(Row5 savepoint) throws SQLException {
		rollbackTo(savepoint.getInt());
	}

	public void rollback() throws SQLException {
		rollbackTo(0);
		savepoints.clear();
		endTransaction();
	}

	private void rollbackTo(int mark) throws SQLException {
		for (int i = changes.size() - 1; i >= mark; i--) {
			Change c = changes.remove(i);
			if (c.type == 0) {
				c.table.deleteRow(this, c.row);
			} else {
				c.table.addRow(this, c.row);
			}
		}
	}
}
