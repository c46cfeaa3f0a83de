/*
 * Steps through a prepared list: the index starts before the first row, next moves it at most one
 * past the last, and getResult is null outside the list.
 */
package seq;

import java.util.List;

/** Cursor over rows already collected in a list. */
class ListCursor implements Cursor3 {

	private final List<?> rows;
	private int index = -1;

	ListCursor(List<?> rows) {
		this.rows = rows;
	}

	@Override
	public ValueRow getResult() {
		return index >= 0 && index < rows.size() ? (ValueRow) rows.get(index) : null;
	}

	@Override
	public boolean next() {
		if (index < rows.size()) index++;
		return index < rows.size();
	}

	@Override
	public void start() {
		index = -1;
	}

	@Override
	public boolean isDone() {
		return index >= rows.size();
	}
}
