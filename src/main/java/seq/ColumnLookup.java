package seq;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Finds a column of a result by its label.
 */
final class ColumnLookup {
	private ColumnLookup() {
	}

	// the index of the named column, or the given index when no column has the name
	static int columnFor(ResultSet rs, String name, int defaultIndex) throws SQLException {
		if (name != null) {
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1, n = meta.getColumnCount(); i <= n; i++) {
				if (name.equalsIgnoreCase(meta.getColumnLabel(i))) {
					return i;
				}
			}
		}
		return defaultIndex;
	}
}
