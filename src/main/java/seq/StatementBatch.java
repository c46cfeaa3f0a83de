package seq;

import java.sql.SQLException;

/**
 * Where the statements run together in one pass come from: the prepared statement of a text.
 */
public interface StatementBatch {

	ParamSource executeQuery(String sql, int maxRows) throws SQLException;
}
