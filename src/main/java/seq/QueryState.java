package seq;

import java.sql.SQLException;

/**
 * The rows of a query read as a table that a statement joins: the values of
 * the query's first column, in one column named as the table. The rows are
 * read from the query each time the table is opened; they cannot be changed.
 */
public class QueryState extends Query {

	private final FilterDelegate query;

	private QueryState(Schema schema, String name, FilterDelegate query) {
		super(schema, 0, name, false, false);
		this.query = query;
		setBinders(new ColumnBinder[] { new ColumnBinder(name, 0) });
	}

	/**
	 * The table of the rows of a query.
	 *
	 * @param session the session that prepares the statement
	 * @param schema  the schema the table stands in
	 * @param name    the name of the table and of its column
	 * @param query   the query
	 * @param select  the select that joins the table
	 */
	public static QueryState create(Session2 session, Schema schema, String name, FilterDelegate query,
			QueryContext select) throws SQLException {
		query.prepare(session);
		return new QueryState(schema, name, query);
	}

	// runs the query again
	@Override
	public ResultCursor2 openCursor(Session2 session) throws SQLException {
		query.prepare(session);
		return query.query(0);
	}

	// a table of no store takes no locks
	@Override
	public void reset(Session2 session, boolean exclusive, boolean force) {
	}

	@Override
	public void clearSession(Session2 session) {
	}

	@Override
	public void commitSession(Session2 session) {
	}

	@Override
	public boolean isUpdatable() {
		return false;
	}

	@Override
	public void addRow(Session2 session, ValueRow row) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	@Override
	public void drop(Session2 session) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	@Override
	public boolean isDeferred() {
		return false;
	}

	@Override
	public void update(Session2 session, ValueRow row) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	@Override
	public void commit() throws SQLException {
		throw ErrorFactory.unsupported();
	}

	// the table lives only in its statement: no script makes it
	@Override
	public String getSqlText() {
		return null;
	}

	@Override
	public boolean hasLimit() {
		return false;
	}

	// not known before the query runs
	@Override
	public long getRowCount(Session2 session) {
		return Long.MAX_VALUE;
	}

	@Override
	public String getOwnerName() {
		return null;
	}

	@Override
	public void close() {
		query.finish();
	}

	@Override
	public long getMaxRows() {
		return Long.MAX_VALUE;
	}

	@Override
	public String getDescription() {
		return query.getQueryText();
	}

	@Override
	public long getRowLimit() {
		return Long.MAX_VALUE;
	}

	@Override
	public boolean isMutable() {
		return false;
	}
}
