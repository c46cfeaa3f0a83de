package seq;

/**
 * An array value of the engine: a list of values (type 17).
 */
public final class RowArray extends ArrayValue {

	public RowArray(Row5[] rows) {
		super(rows);
	}

	public Row5[] getRows() {
		return getList();
	}
}
