package seq;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * The result set of a query of the second engine: the rows of the answer
 * (buffer), read through the statement that ran the query.
 */
public class ResultHolder extends ResultCollector {

	final Encoder buffer;
	private final SqlStatement statement;
	final int serverId;
	private int fetchSize;

	ResultHolder(SqlStatement statement, Encoder buffer, int serverId, int fetchSize) {
		this.statement = statement;
		this.buffer = buffer;
		this.serverId = serverId;
		this.fetchSize = fetchSize;
		int[] types = buffer.columnTypes == null ? new int[0] : buffer.columnTypes;
		for (int i = 0; i < types.length; i++) {
			String name = buffer.options != null && i < buffer.options.values.length ? buffer.options.values[i] : null;
			addColumn(name == null ? "C" + (i + 1) : name, types[i], 0, 0);
		}
		for (int i = 0; i < buffer.rows.size(); i++) {
			addRow(buffer.rows.get(i));
		}
	}

	@Override
	public Statement getStatement() throws SQLException {
		return statement;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		if (rows < 0) {
			throw SqlErrors.create(62);
		}
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		return fetchSize;
	}
}
