/*
 * Defines the shared base for row stores that keep a cache of rows and are read and changed
 * through cursors and sessions. Subclasses supply lookup, slicing, insert, update, delete and
 * count. This class fixes the read size at 1024, computes where to split the cache, estimates a
 * row's byte size from the table's columns, and tracks a dirty flag.
 */
package seq;

import java.sql.SQLException;

public abstract class AbstractRowStore extends RowCursor2 {

	protected Query table2;
	/**
	 * Cached rows, addressed by position through getRow and counted by computeSplitIndex.
	 */
	protected ValueList<Row4> rowCache;
	protected boolean dirty;

	AbstractRowStore(Query table2) {
		this.table2 = table2;
	}

	abstract int findIndex(ValueRow key, Session2 session) throws SQLException;

	abstract Row4 findRow(Session2 session, ValueRow key) throws SQLException;

	abstract AbstractRowStore slice(Session2 session, int index)
			throws SQLException;

	abstract boolean insertRow(QueryCursor cursor, Row4 row, boolean flag)
			throws SQLException;

	abstract Row4 lookupRow(Session2 session) throws SQLException;

	abstract void updateRow(QueryCursor cursor, int columnCount)
			throws SQLException;

	abstract void deleteRow(QueryCursor cursor, int index) throws SQLException;

	abstract void writeRow(QueryCursor cursor) throws SQLException;

	abstract void removeRow(QueryCursor cursor) throws SQLException;

	abstract int count() throws SQLException;

	Row4 getRow(int id) throws SQLException {
		return this.rowCache.get(id);
	}

	@Override
	public int readRow(Context2 row) {
		// The read size is a fixed 1024 whatever context is passed.
		return 1024;
	}

	/**
	 * Returns 0 (no split) when only one row is cached or count() is under 1024; otherwise returns
	 * half the cache size, rounded down, e.g. 7 cached rows give 3.
	 */
	int computeSplitIndex() throws SQLException {
		if (this.rowCache.size() == 1)
			return 0;
		int count = this.count();
		if (count < 1024)
			return 0;
		int half = this.rowCache.size() / 2;
		return half;
	}

	int rowSize(Context2 row, Row4 r) throws SQLException {
		// Starts from 4 bytes and adds the context's size for each column value, looked up by the
		// column's index in the row.
		int size = 4;
		ColumnBinder[] columns = this.table2.getColumns();
		String[] names = BaseResult.getNames();
		for (int column = 0; column < columns.length; column++) {
			int len = row.sizeOf(r.getValue(columns[column].getColumnIndex()));
			size += len;
			// When BaseResult.getNames() is non-null, the loop stops after the first column.
			if (names != null)
				break;
		}

		return size;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public boolean isDirty() {
		return this.dirty;
	}

}
