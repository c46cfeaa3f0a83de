package seq;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * Cursor that only moves forward and is positioned before the first row.
 * The cursor is read-only.
 * 
 */
public class RowCursor3 implements Cursor3 {

	private final Session2 context;

	private final boolean streaming;
	private RowSource current;
	// current result row
	private ValueRow query;
	private Iterator<ValueRow> iterator;

	/**
	 * Creates a row-based cursor using the given session and row
	 * source.
	 * 
	 * @param context session
	 * @param current row source
	 * @param streaming whether rows are first taken from the source's iterator
	 */
	RowCursor3(Session2 context, RowSource current,
			boolean streaming) {
		this.context = context;
		this.current = current;
		this.streaming = streaming;
		if (streaming)
			iterator = current.rowIterator();
		query = null;
	}

	public ValueRow getCurrent() {
		return query;
	}

	public Row4 getRow() {
		return query;
	}

	public boolean advance() throws SQLException {
		String[] m = BaseResult.getFlags();
		if (!streaming) {
			query = current.nextRow(context,
					query);
			return query != null;
		}
		while (true) {
			if (iterator != null) {
				boolean hasNext = iterator.hasNext();
				if (m != null)
					return hasNext;
				if (!hasNext) {
					iterator = null;
					query = null;
					continue;
				}
				query = iterator.next();
				// only modified rows owned by another session are returned
				if (!query.isModified())
					continue;
				if (query.getOwnerId() != context.getId())
					break;
				continue;
			}

			query = current.nextRow(
					context, query);
			if (query == null
					|| query.getOwnerId() == 0)
				break;
			if (query.getOwnerId() != context.getId()
					&& m == null)
				continue;
			break;
		}
		return query != null;
	}

	public boolean remove() {
		throw ErrorFactory.notSupported();
	}

}
