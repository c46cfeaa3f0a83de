package seq;

import java.sql.SQLException;

/**
 * What a cursor of an index asks of the index: the full row of the values it
 * holds, and the order of two rows.
 */
public interface RowConverter {

	ValueRow toValueRow(Session2 session, Row5[] values) throws SQLException;

	int compare(Row4 a, Row4 b) throws SQLException;
}
