package seq;

import java.sql.SQLException;

public abstract class AbstractResult extends BaseResult {

	protected int rowCount;

	private boolean closed;

	/**
	 * @return the row count
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * @return always 0
	 */
	@Override
	public int getOffset() {
		return 0;
	}

	/**
	 * @throws SQLException
	 */
	public abstract void refresh() throws SQLException;

	/**
	 * Sets flag indicating that result was closed
	 * 
	 * @param value
	 *            The closed to set.
	 */
	public void setClosed(boolean value) {
		this.closed = value;
	}

	/**
	 * Query result is closed
	 * 
	 * @return the closed flag
	 */
	boolean isClosed() {
		return closed;
	}
}
