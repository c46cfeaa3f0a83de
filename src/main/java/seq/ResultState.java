package seq;

import java.sql.Connection;
import java.sql.SQLException;

// The state of a user-defined aggregate over one group: it is given each row's argument(s) and then the result.
public interface ResultState {

	void setConnection(Connection connection) throws SQLException;

	// the JDBC type of the result for these JDBC types of the arguments
	int compute(int[] inputTypes) throws SQLException;

	// one row's single argument
	void setValue(Object value) throws SQLException;

	// one row's arguments, where there are several
	default void setValues(Object[] values) throws SQLException {
		setValue(values);
	}

	Object getValue() throws SQLException;
}
