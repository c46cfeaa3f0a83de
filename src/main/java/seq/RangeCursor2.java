/*
 * Walks a list of row keys in order and fetches each row from the table through the session only
 * when next moves onto it.
 */
package seq;

import java.sql.SQLException;

/**
 * A cursor over the rows of a table whose keys are given.
 */
public class RangeCursor2 implements Cursor3 {

	private final Session2 session;
	private final RowSource2 table;
	private final IntArrayList keys;
	/**
	 * Index of the current key, which is -1 before the first call, so that call reads key 0.
	 */
	private int position = -1;
	private ValueRow current;

	public RangeCursor2(Session2 session, RowSource2 table, IntArrayList keys) {
		this.session = session;
		this.table = table;
		this.keys = keys;
	}

	@Override
	public ValueRow getCursor() {
		return current;
	}

	@Override
	public boolean next() throws SQLException {
		if (keys == null || position + 1 >= keys.size()) {
			current = null;
			return false;
		}
		position++;
		current = table.getRow(session, keys.get(position));
		return true;
	}
}
