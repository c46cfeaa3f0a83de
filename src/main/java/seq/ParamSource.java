package seq;

import java.sql.SQLException;

/**
 * A prepared statement of a session: its parameters, and how it runs, as an
 * update or as a query.
 */
public interface ParamSource {

	ValueList<? extends ParamValue> openCursor();

	default ValueList<? extends ParamValue> getParams() {
		return openCursor();
	}

	/** Runs the statement as an update; the count of rows changed. */
	int execute() throws SQLException;

	ResultCursor2 fetchRow(int maxRows) throws SQLException;

	/** Runs the statement as a query returning at most maxRows rows; a scrollable result is not asked for here. */
	default ResultCursor2 fetch(int maxRows, boolean scrollable) throws SQLException {
		return fetchRow(maxRows);
	}
}
