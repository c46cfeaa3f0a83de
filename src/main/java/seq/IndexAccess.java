package seq;

import java.sql.SQLException;

/**
 * The main index of a table, whose rows are found by their long key: what a scan that goes through it uses.
 */
public interface IndexAccess {

	// a cursor over the rows whose keys lie from first to last
	Cursor3 openCursor(Session2 session, long first, long last, boolean multiVersion) throws SQLException;

	// the key of the last row
	long currentId();

	// the key a search row gives, else the default
	long toKey(Row4 row, long defaultKey);

	// 0 when the column is the key column, else -1
	int positionOf(ColumnBinder column);

	long rowCount(Session2 session);

	void setRowCount(int count);

	long entryCount();
}
