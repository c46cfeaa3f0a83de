package seq;

/**
 * A page of rows of an index, linked to the pages before and after it; a
 * cursor moves on to the next page when it has read this one.
 */
class RowSet {
	private final Row4[] rows;
	private RowSet previous;
	private RowSet next;

	RowSet(Row4[] rows) {
		this.rows = rows;
	}

	// puts the page after this one
	void link(RowSet after) {
		next = after;
		if (after != null) {
			after.previous = this;
		}
	}

	int size() {
		return rows.length;
	}

	Row4 fetch(int i) {
		return rows[i];
	}

	// moves the cursor to the first row of the next page; without one the cursor has no rows left
	void loadAfter(RowCursor6 cursor) {
		cursor.loadRows(next, 0);
	}

	// moves the cursor to the last row of the page before
	void loadBefore(RowCursor6 cursor) {
		cursor.loadRows(previous, previous == null ? 0 : previous.size() - 1);
	}
}
