package seq;

import java.sql.SQLException;

/**
 * A table whose columns can be reached by name, as a comment statement sets the comment of one.
 */
public interface Row6 {

	ColumnBinder findColumn(String name) throws SQLException;

	// the column of the given name
	default ColumnBinder getChild(String name) throws SQLException {
		return findColumn(name);
	}
}
