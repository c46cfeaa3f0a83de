package seq;

import java.sql.SQLException;

/**
 * A query (a select or a union of selects) as a part of another statement:
 * the source of an insert, a subquery of a condition. The steps have several
 * names; each leads to one of the abstract steps a kind of query implements.
 */
public abstract class FilterDelegate {
	private QueryResult resultSet;

	private static final String[] PRESENT = new String[0];

	public static String[] getStrings() {
		return PRESENT;
	}

	public static String[] getFilters() {
		return PRESENT;
	}

	public static String[] getNames() {
		return PRESENT;
	}

	public static String[] defaults() {
		return PRESENT;
	}

	public static String[] current() {
		return PRESENT;
	}

	// runs the query, at most maxRows rows (0: all)
	public abstract ResultCursor2 query(int maxRows) throws SQLException;

	public abstract void prepare(Session2 session) throws SQLException;

	public abstract void validate(Session2 session) throws SQLException;

	public abstract void reset() throws SQLException;

	public abstract void finish();

	public abstract int getColumnCount();

	// the expressions of the result columns
	public abstract ValueList getChildren();

	public abstract String getQueryText();

	public abstract void bind(Columned resolver, int level) throws SQLException;

	public abstract void flush(Index filter, boolean evaluatable);

	public abstract boolean accepts(RunStats visitor);

	public abstract double getCost();

	// the kind of query: 0 a select, 1 a union of selects
	public abstract int getFlags();

	public abstract void setFlag(boolean distinct);

	public abstract boolean hasFlag(int flag);

	public ResultCursor2 openCursor(int maxRows) throws SQLException {
		return query(maxRows);
	}

	public ResultCursor2 getCursor(int maxRows) throws SQLException {
		return query(maxRows);
	}

	public ResultCursor2 execute(int maxRows) throws SQLException {
		return query(maxRows);
	}

	public ResultCursor2 getColumn(int maxRows) throws SQLException {
		return query(maxRows);
	}

	public double getCostFactor() {
		return getCost();
	}

	public double getSelectivity() {
		return getCost();
	}

	public String getDescription() {
		return getQueryText();
	}

	public String describe() {
		return getQueryText();
	}

	public String getTableName() {
		return getQueryText();
	}

	public String render(Session2 session) throws SQLException {
		return getQueryText();
	}

	public void apply(Index filter, boolean evaluatable) {
		flush(filter, evaluatable);
	}

	// makes the query read each of its rows once
	public void unwrap() {
		setFlag(true);
	}

	// the command this query runs in
	public void setResultSet(QueryResult resultSet) {
		this.resultSet = resultSet;
	}

	public QueryResult getResultSet() {
		return resultSet;
	}
}
