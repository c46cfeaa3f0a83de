package seq;

import java.sql.SQLException;

/**
 * Iterates over the rows of a result.
 */
public class QueryCursor implements Cursor3 {

	private final Session2 connection;
	private final RowConverter factory;
	private StoreLink head;
	private Row4 current;
	private final Row4 bound;
	private ValueRow cached;
	private boolean fresh;

	/**
	 * Creates a cursor.
	 *
	 * @param connection the owning session
	 * @param factory converts rows to value rows and compares rows
	 * @param bound the last row to return, or null for no limit
	 */
	QueryCursor(Session2 connection, RowConverter factory, Row4 bound) {
		this.connection = connection;
		this.factory = factory;
		this.bound = bound;
		fresh = true;
	}

	Session2 getConnection() {
		return connection;
	}

	void setCount(int count) {
		head.count = count;
	}

	void push(AbstractRowStore source, int count) {
		if (DebugFlags.checks && head != null && head.store == source) {
			ErrorFactory.internalError();
		}
		head = new StoreLink(source, count, head);
	}

	StoreLink pop() {
		StoreLink link = head;
		if (link == null) {
			return null;
		}
		head = head.next;
		return link;
	}

	void setCurrent(Row4 component) {
		current = component;
		cached = null;
	}

	/*
	 * public methods
	 */

	/**
	 * @see seq.Cursor3#getResult()
	 */
	public ValueRow getResult() throws SQLException {
		if (cached == null && current != null) {
			cached = factory.toValueRow(connection, current.getValues()
					 );
		}
		return cached;
	}

	/**
	 * @see seq.Cursor3#getCurrent()
	 */
	public Row4 getCurrent() {
		return current;
	}

	/**
	 * @see seq.Cursor3#next()
	 */
	public boolean next() throws SQLException {
		// the first call stays on the first row
		String[] flags = BaseResult.getFlags();
		if (fresh) {
			fresh = false;
			if (flags != null) {
				head.store.updateRow(this, head.count);
			}
		}
		else {
			head.store.updateRow(this, head.count);
		}
		// stop after the bound row
		if (current != null && bound != null) {
			if (factory.compare(current, bound) > 0) {
				current = null;
				cached = null;
			}
		}
		return current != null;
	}

	/**
	 * @see seq.Cursor3#previous()
	 */
	public boolean previous() throws SQLException {
		if (current != null) {
			head.store.deleteRow(this, head.count);
		}
		return current != null;
	}

}
