/*
 * A cursor that describes each column by a zero-based index and moves through rows with next;
 * ResultHandle.readResult resets it, calls next until false, copies getValues each time, then
 * closes it.
 */
package seq;

import java.sql.SQLException;

/**
 * The rows and column descriptions of a command's result.
 */
public interface ResultCursor2 {

	boolean next() throws SQLException;

	Row5[] getValues();

	/**
	 * Both defaults return exactly what getValues returns.
	 */
	default Row5[] currentRow() {
		return getValues();
	}

	default Row5[] getCurrentValues() {
		return getValues();
	}

	void reset() throws SQLException;

	int getRowCount();

	void close();

	int getColumnCount();

	String getTitle(int column);

	String getSubtitle(int column);

	String getCategory(int column);

	String getColumnName(int column);

	int getColumnType(int column);

	long getColumnPrecision(int column);

	int getColumnScale(int column);

	int getOffset(int column);

	boolean isFlagged(int column);

	int getSize(int column);
}
