package seq;

/**
 * A cursor over one row, or over none when the row is null.
 */
public class RowCursorImpl implements Cursor3 {

	private ValueRow row;
	private boolean end;

	public RowCursorImpl(ValueRow row) {
		this.row = row;
	}

	@Override
	public ValueRow getCursor() {
		return row;
	}

	@Override
	public boolean next() {
		if (row == null || end) {
			row = null;
			return false;
		}
		end = true;
		return true;
	}
}
