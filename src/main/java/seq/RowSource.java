package seq;

import java.sql.SQLException;
import java.util.Iterator;

// Where a scan takes its rows from: the stored rows in order, and the rows changed but not yet committed.
public interface RowSource {

	// the row after row (the first for null), null after the last
	ValueRow nextRow(Session2 session, ValueRow row) throws SQLException;

	// the rows sessions changed and have not committed
	Iterator<ValueRow> rowIterator();

	// the place of the row in the table, counted up to max
	long getPosition(ValueRow row, long max) throws SQLException;

	// the rows between first and last (null: no bound)
	ValueList getRows(Session2 session, Row4 first, Row4 last) throws SQLException;
}
