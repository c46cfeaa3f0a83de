package seq;

import java.sql.SQLException;

/**
 * Makes values and rows: the value of a number, and, for the cursors of an
 * index, the full row of the values it holds.
 */
public interface ValueFactory extends RowConverter {

	static Row5 create(int value) {
		return IntValue.get(value);
	}

	default ValueRow createRow(Session2 session, Row5[] values) throws SQLException {
		return toValueRow(session, values);
	}
}
