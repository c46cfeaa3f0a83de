package seq;

import java.sql.SQLException;

/**
 * The rows a statement collects before it changes them: added in order,
 * then read back from the first, as often as needed.
 */
public class ResultAccumulator {

	private final Session2 session;
	private ValueList<ValueRow> rows = ValueList.create();
	private int position;

	public ResultAccumulator(Session2 session) {
		this.session = session;
	}

	public void add(ValueRow row) {
		rows.add(row);
	}

	public int size() {
		return rows.size();
	}

	// reads from the first row again
	public void rewind() {
		position = 0;
	}

	// ends the adding of rows; they are all held in memory, so none is left to write out
	public void finishWrite() {
	}

	public boolean hasMore() {
		return position < rows.size();
	}

	public ValueRow next() throws SQLException {
		if (position >= rows.size()) {
			throw ErrorFactory.create(90000, "");
		}
		return rows.get(position++);
	}

	// lets go of the rows
	public void release() {
		rows = ValueList.create();
		position = 0;
	}
}
