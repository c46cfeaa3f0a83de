package seq;

import java.sql.SQLException;

/**
 * A table of the database: its schema, name and columns.
 */
public abstract class Query implements Item2, SchemaObject, Row6 {

	private final Schema schema;
	private final int id;
	private String name;
	private final boolean persistIndexes;
	private final boolean persistData;
	private boolean temporary;
	private boolean global;
	protected ColumnBinder[] columns;
	// the constraints of the table
	private final ValueList<Plan> plans = new ValueList<Plan>();
	// whether rows that change are checked against the constraints
	private boolean checking = true;
	private String remark;

	public static String getToken() {
		return null;
	}

	public static String getMode() {
		return null;
	}

	public static String current() {
		return null;
	}

	public Query(Schema schema, int id, String name, boolean persistIndexes, boolean persistData) {
		this.schema = schema;
		this.id = id;
		this.name = name;
		this.persistIndexes = persistIndexes;
		this.persistData = persistData;
	}

	protected void setBinders(ColumnBinder[] columns) {
		this.columns = columns;
		for (int i = 0; i < columns.length; i++) {
			columns[i].bind(this, i);
		}
	}

	public ColumnBinder[] getColumns() {
		return columns;
	}

	public ColumnBinder getBinder(int index) {
		return columns[index];
	}

	public ColumnBinder findColumn(String name) throws SQLException {
		for (ColumnBinder c : columns) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		throw ErrorFactory.create(42122, name);
	}

	public String getName() {
		return name;
	}

	// as an object of its schema: kept among the tables, under its name
	public Object getOwner() {
		return schema;
	}

	public Schema getSchema() {
		return schema;
	}

	public String getLabel() {
		return name;
	}

	public int getType() {
		return getTypeCode();
	}

	public void flush() throws SQLException {
	}

	public void setAlias(String name) {
		this.name = name;
	}

	// the kind of object a table is
	public int getTypeCode() {
		return 0;
	}

	// the comment of the table
	@Override
	public void setDescription(String text) {
		remark = text;
	}

	public String getSql() {
		return (schema == null ? "" : schema.getQuotedLabel() + ".") + ColumnBinder.quote(name);
	}

	public String getQualifiedName() {
		return getSql();
	}

	/** An empty row with a place for each column. */
	public ValueRow createRow() {
		return new ValueRow(new Row5[columns.length], columns.length);
	}

	public ValueRow newValueRow() {
		return createRow();
	}

	/** Puts each value of the row into the type of its column; an empty place becomes NULL. */
	public void validateRow(Session2 session, ValueRow row) throws SQLException {
		for (int i = 0; i < columns.length; i++) {
			Row5 v = row.getValue(i);
			row.setValue(i, v == null ? ValueConstants.NULL : columns[i].convert(v));
		}
	}

	// a kind of table that may not be used without a right of its own says so
	public void checkPermission() throws SQLException {
	}

	public ValueList<Plan> getPlans() {
		return plans;
	}

	public void detach(Plan plan) {
		plans.remove(plan);
	}

	// drops the index a constraint leaves behind, unless another constraint of the table still uses it
	public void releaseSource(Session2 session, Relation index) throws SQLException {
		boolean stillNeeded = false;
		for (Plan plan : plans) {
			if (plan.isSourceOf(index)) {
				plan.markPending(index);
				getDatabase().updateObject(session, plan);
				stillNeeded = true;
			}
		}
		if (!stillNeeded && index instanceof ObjectEntry) {
			getDatabase().removeObject(session, (ObjectEntry) index);
		}
	}

	/** Whether a row that changes has constraints to pass. */
	public boolean isTracking() {
		return checking && !plans.isEmpty();
	}

	// the engine keeps no triggers on statements: before and after a statement nothing fires
	public void fireTriggers(Session2 session, int type, boolean before) throws SQLException {
	}

	/** Checks the row against the constraints checked before it is written (oldRow null for a new row, newRow null for a removed one). */
	public void beforeRow(Session2 session, ValueRow oldRow, ValueRow newRow) throws SQLException {
		checkRow(session, oldRow, newRow, true);
	}

	/** Checks the row against the other constraints once it is written; a row put back by a rollback is not checked. */
	public void afterRow(Session2 session, ValueRow oldRow, ValueRow newRow, boolean rollback) throws SQLException {
		if (!rollback)
			checkRow(session, oldRow, newRow, false);
	}

	private void checkRow(Session2 session, ValueRow oldRow, ValueRow newRow, boolean before) throws SQLException {
		if (!checking)
			return;
		for (int i = 0; i < plans.size(); i++) {
			Plan plan = plans.get(i);
			if (plan.isChecked() == before)
				plan.checkRow(session, this, oldRow, newRow);
		}
	}

	/**
	 * Turns the checks of the constraints on or off; turned on with
	 * checkExisting, the rows already in the table are checked too.
	 */
	public void run(Session2 session, boolean enabled, boolean checkExisting) throws SQLException {
		if (enabled && checkExisting)
			for (int i = 0; i < plans.size(); i++)
				plans.get(i).validateExisting(session);
		checking = enabled;
	}

	/** The value of a column set to its default: the columns keep no default, so it is NULL. */
	public Row5 resolveValue(Session2 session, ColumnBinder column) {
		return ValueConstants.NULL;
	}

	// a kind of table that may not be dropped says so
	public boolean isReleasable() {
		return true;
	}

	/** The database of the table's schema; null for a table outside a schema. */
	public Database getDatabase() {
		return schema == null ? null : schema.getOwner();
	}

	/** Counts a change of the table as a change of its database. */
	public void setModified() {
		Database db = getDatabase();
		if (db != null)
			db.modified();
	}

	// a kind of table that cannot be altered says so
	public void checkAlterable() throws SQLException {
	}

	/** Gives the column the new name, which no other column of the table may have. */
	public void renameColumn(ColumnBinder column, String newName) throws SQLException {
		for (ColumnBinder c : columns)
			if (c != column && c.getName().equals(newName))
				throw ErrorFactory.create(42121, newName);
		column.setName(newName);
	}

	/** Before the table is dropped: its constraints go with it. */
	public void release() {
		plans.clear();
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	public boolean isTemporary() {
		return temporary;
	}

	public boolean isGlobal() {
		return global;
	}

	// a kind of table that can be emptied says so
	public boolean isEnabled() {
		return false;
	}

	// a kind of table that can lose rows says so
	public void deleteRow(Session2 session, ValueRow row) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	// the kind of table; a table made by a function has none
	public String getTableType() {
		return null;
	}

	// a kind of table whose rows can be read one after the other says so
	public ResultCursor2 openCursor(Session2 session) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	// the index that reads all rows, of a kind of table that has one
	public AbstractResult getStorage(Session2 session) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	// adds an index, to a kind of table that takes them
	public BaseResult execute(Session2 session, String name, int id, RecordEntry[] columns, TypeDescriptor type,
			int flags, String comment) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	public BaseResult toTable(Session2 session) throws SQLException {
		return getStorage(session);
	}

	// the indexes of the table; a kind of table without any has none
	public ValueList<BaseResult> getResults() {
		return null;
	}

	// the unique index of the table, if it has one
	public BaseResult getResult() {
		return null;
	}

	/**
	 * Puts the new rows of an update in place of the old ones: the rows come
	 * in pairs, the old row then the new one.
	 */
	public void fillResult(Command2 command, Session2 session, ResultAccumulator rows) throws SQLException {
		rows.rewind();
		while (rows.hasMore()) {
			ValueRow oldRow = rows.next();
			rows.next();
			deleteRow(session, oldRow);
			session.logRow(this, (short) 1, oldRow);
		}
		rows.rewind();
		while (rows.hasMore()) {
			rows.next();
			ValueRow newRow = rows.next();
			addRow(session, newRow);
			session.logRow(this, (short) 0, newRow);
		}
	}

	public abstract void reset(Session2 session, boolean exclusive, boolean force) throws SQLException;

	public abstract void clearSession(Session2 session);

	public abstract void commitSession(Session2 session);

	public abstract boolean isUpdatable();

	public abstract void addRow(Session2 session, ValueRow row) throws SQLException;

	public abstract void drop(Session2 session) throws SQLException;

	public abstract boolean isDeferred();

	public abstract void update(Session2 session, ValueRow row) throws SQLException;

	public abstract void commit() throws SQLException;

	public abstract String getSqlText();

	public abstract boolean hasLimit();

	public abstract long getRowCount(Session2 session);

	public abstract String getOwnerName();

	public abstract void close() throws SQLException;

	public abstract long getMaxRows();

	public abstract String getDescription();

	public abstract long getRowLimit();

	public abstract boolean isMutable();
}
