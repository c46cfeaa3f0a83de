package seq;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * A table whose rows the database holds: the rows by their key (their place
 * in the table, kept in the row), locks of the sessions that use the table,
 * and the figures the engine asks of it.
 */
public class RowSource2 extends Query {

	private final TriggerDefinition definition;
	private final ArrayList<ValueRow> rows = new ArrayList<ValueRow>();
	private int rowCount;
	private long maxRows;
	private Session2 exclusiveOwner;
	private final HashSet<Session2> sharedOwners = new HashSet<Session2>();

	public RowSource2(TriggerDefinition definition) {
		super(definition.owner, definition.id, definition.tableName, definition.persistIndexes,
				definition.persistData);
		this.definition = definition;
		setTemporary(definition.temporary);
		setBinders(definition.columns);
	}

	/** The row of the given key. */
	public ValueRow getRow(Session2 session, int key) throws SQLException {
		ValueRow row = key >= 0 && key < rows.size() ? rows.get(key) : null;
		if (row == null) {
			throw ErrorFactory.create(90143, getName(), String.valueOf(key));
		}
		return row;
	}

	// locks the table for the session: shared, or exclusive
	@Override
	public synchronized void reset(Session2 session, boolean exclusive, boolean force) throws SQLException {
		if (exclusiveOwner != null && exclusiveOwner != session) {
			throw ErrorFactory.create(50200, getName());
		}
		if (exclusive) {
			if (!force && (sharedOwners.size() > 1 || (sharedOwners.size() == 1 && !sharedOwners.contains(session)))) {
				throw ErrorFactory.create(50200, getName());
			}
			exclusiveOwner = session;
		} else {
			sharedOwners.add(session);
		}
	}

	// lets go of the session's locks
	@Override
	public synchronized void clearSession(Session2 session) {
		if (exclusiveOwner == session) {
			exclusiveOwner = null;
		}
		sharedOwners.remove(session);
	}

	// the session's changes are kept: its locks end with its transaction
	@Override
	public void commitSession(Session2 session) {
		clearSession(session);
	}

	// the number of rows is always known
	@Override
	public boolean isUpdatable() {
		return true;
	}

	@Override
	public synchronized void addRow(Session2 session, ValueRow row) throws SQLException {
		row.setKey(rows.size());
		rows.add(row);
		rowCount++;
		maxRows = Math.max(maxRows, rowCount);
	}

	// puts the row in place of the row of the same key
	@Override
	public synchronized void update(Session2 session, ValueRow row) throws SQLException {
		int key = (int) row.getTimestamp();
		if (key < 0 || key >= rows.size() || rows.get(key) == null) {
			throw ErrorFactory.create(90143, getName(), String.valueOf(key));
		}
		rows.set(key, row);
	}

	@Override
	public synchronized void deleteRow(Session2 session, ValueRow row) throws SQLException {
		int key = (int) row.getTimestamp();
		if (key < 0 || key >= rows.size() || rows.get(key) == null) {
			throw ErrorFactory.create(90143, getName(), String.valueOf(key));
		}
		rows.set(key, null);
		rowCount--;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	// lets go of the rows and the locks
	@Override
	public synchronized void drop(Session2 session) throws SQLException {
		rows.clear();
		rowCount = 0;
		exclusiveOwner = null;
		sharedOwners.clear();
	}

	// constraints are checked at once
	@Override
	public boolean isDeferred() {
		return false;
	}

	// the rows are held in memory and saved with the database: nothing to write here
	@Override
	public void commit() throws SQLException {
	}

	/** The statement that makes the table. */
	@Override
	public String getSqlText() {
		StringBuilder b = new StringBuilder("CREATE ");
		if (isTemporary()) {
			b.append(isGlobal() ? "GLOBAL " : "LOCAL ").append("TEMPORARY ");
		}
		b.append("TABLE ").append(getSql()).append('(');
		ColumnBinder[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				b.append(", ");
			}
			SqlType type = SqlType.get(columns[i].getType());
			b.append(columns[i].getSql()).append(' ').append(type.typeName);
			if (columns[i].getPrecision() < type.width && (type.type == 12 || type.type == 13)) {
				b.append('(').append(columns[i].getPrecision()).append(')');
			}
		}
		return b.append(')').toString();
	}

	// a stored table holds as many rows as it is given
	@Override
	public boolean hasLimit() {
		return false;
	}

	@Override
	public synchronized long getRowCount(Session2 session) {
		return rowCount;
	}

	@Override
	public String getOwnerName() {
		return definition.owner == null ? null : definition.owner.getLabel();
	}

	@Override
	public synchronized void close() throws SQLException {
		rows.clear();
		rowCount = 0;
	}

	// the most rows the table has held
	@Override
	public synchronized long getMaxRows() {
		return maxRows;
	}

	@Override
	public String getDescription() {
		return getOwnerName();
	}

	@Override
	public synchronized long getRowLimit() {
		return rowCount;
	}

	// whether no session holds the table exclusively
	@Override
	public synchronized boolean isMutable() {
		return exclusiveOwner == null;
	}

	@Override
	public String getTableType() {
		return "TABLE";
	}

	/** Reads the rows of the table, in the order of their keys. */
	@Override
	public synchronized ResultCursor2 openCursor(Session2 session) {
		return new Cursor(this, new ArrayList<ValueRow>(rows));
	}

	/** The rows of a table as they were when the cursor was opened; each row read is kept as the current one. */
	public static class Cursor implements ResultCursor2 {
		private final Query table;
		private final ArrayList<ValueRow> rows;
		private int position = -1;
		private ValueRow current;

		Cursor(Query table, ArrayList<ValueRow> rows) {
			this.table = table;
			this.rows = rows;
		}

		public boolean next() {
			while (++position < rows.size()) {
				current = rows.get(position);
				if (current != null) {
					return true;
				}
			}
			current = null;
			return false;
		}

		public ValueRow getRow() {
			return current;
		}

		public Row5[] getValues() {
			return current == null ? null : valuesOf(current);
		}

		static Row5[] valuesOf(ValueRow row) {
			Row5[] values = new Row5[row.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.getValue(i);
			}
			return values;
		}

		public void reset() {
			position = -1;
			current = null;
		}

		public int getRowCount() {
			int count = 0;
			for (ValueRow row : rows) {
				if (row != null) {
					count++;
				}
			}
			return count;
		}

		public void close() {
			current = null;
		}

		public int getColumnCount() {
			return table.getColumns().length;
		}

		public String getTitle(int column) {
			return getColumnName(column);
		}

		public String getSubtitle(int column) {
			return table.getName();
		}

		public String getCategory(int column) {
			return table.getSchema() == null ? null : table.getSchema().getLabel();
		}

		public String getColumnName(int column) {
			return table.getBinder(column).getName();
		}

		public int getColumnType(int column) {
			return table.getBinder(column).getType();
		}

		public long getColumnPrecision(int column) {
			return table.getBinder(column).getPrecision();
		}

		public int getColumnScale(int column) {
			return table.getBinder(column).getScale();
		}

		public int getOffset(int column) {
			return column;
		}

		public boolean isFlagged(int column) {
			return false;
		}

		public int getSize(int column) {
			return table.getBinder(column).getDisplaySize();
		}
	}
}
