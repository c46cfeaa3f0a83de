package seq;

import java.sql.SQLException;

/**
 * Rows of a result kept outside memory: written in batches, read back in
 * order, changed one by one.
 */
interface RowCursor4 {

	void writeRows(ValueList<Row5[]> rows) throws SQLException;

	// ends the writing: the rows can be read
	void flushStream() throws SQLException;

	// reads from the first row again
	void resetCursors() throws SQLException;

	// the next row, null after the last
	Row5[] nextRows() throws SQLException;

	void release();

	int insertRow(Row5[] row) throws SQLException;

	boolean removeRow(Row5[] row) throws SQLException;

	int updateRow(Row5[] row) throws SQLException;
}
