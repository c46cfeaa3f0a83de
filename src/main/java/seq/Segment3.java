package seq;

/**
 * A data page of a table: the rows it holds, in order, and the page after
 * it (by number, and once read, the page itself).
 */
public class Segment3 extends Datum {
	final RowSource table;
	private final ValueRow[] rows;
	private int nextPage;
	private Segment3 next;

	public Segment3(RowSource table, int id, ValueRow[] rows, int nextPage) {
		this.table = table;
		this.rows = rows;
		this.nextPage = nextPage;
		setId(id);
	}

	int getRowCount() {
		return rows.length;
	}

	ValueRow getRow(int i) {
		return rows[i];
	}

	Segment3 getNext() {
		return next;
	}

	void setNext(Segment3 next) {
		this.next = next;
		nextPage = next == null ? 0 : next.getId();
	}

	// the page after this one moved from one number to another
	void bindTo(int oldPos, int newPos) {
		if (nextPage == oldPos) {
			nextPage = newPos;
			setDirty(true);
		}
	}
}
