/*
 * Carries JDBC statement calls into the connection's session. Parameter values wait in an array
 * with one slot per 1-based index, padded with the UNSET marker, and run binds them to the
 * prepared command, checks that the call kind matches the command, executes under the session
 * lock, then commits in auto-commit mode or undoes on failure. A statement built with text
 * prepares it once and prepares it again when the command asks for that; one built without text
 * prepares each text passed to the String-taking execute methods. Query rows are copied into an
 * in-memory ResultCollector, and the last result set and update count stay for getResultSet and
 * getUpdateCount.
 */
package seq;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A statement of the first engine's connection: prepared, its text, its
 * parameter values, its batch and its settings; made by createStatement, it
 * has no text of its own and runs the text it is given. It runs in the
 * session of the connection; a query's rows are read into a result set.
 */
public class ResultHandle implements PreparedStatement {

	private final JdbcConnection connection;
	private final String sql;
	private final int id;
	private final int resultSetType;
	private final int resultSetConcurrency;
	private final boolean closeWithResultSet;
	/**
	 * Slot i-1 holds parameter i; slots never set hold UNSET, and a value set to SQL NULL holds
	 * null.
	 */
	private Object[] parameters = new Object[0];
	/**
	 * Each entry is a copy of the parameters array taken by addBatch; executeBatch runs the
	 * entries in order and then empties the list.
	 */
	private final ValueList<Object[]> batch = ValueList.create();
	/**
	 * Passed to fetchPage on each query; setMaxRows refuses negatives, and 0 is passed on as it
	 * is.
	 */
	private int maxRows;
	private int maxFieldSize;
	private int queryTimeout;
	private int fetchSize;
	private boolean poolable;
	private boolean closeOnCompletion;
	private boolean closed;
	private Object trace;
	private int traceType;
	private int traceId;
	/**
	 * Null when the statement was made without text; getCommand replaces it with a fresh
	 * preparation when needed.
	 */
	private Command2 command;
	/**
	 * Holds the last query's rows, or null after an update or getMoreResults; updateCount is -1
	 * whenever resultSet is the current result.
	 */
	private ResultSet resultSet;
	private int updateCount = -1;

	ResultHandle(JdbcConnection connection, String sql, int id, int resultSetType, int resultSetConcurrency,
			boolean closeWithResultSet) throws SQLException {
		this.connection = connection;
		this.sql = sql;
		this.id = id;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.closeWithResultSet = closeWithResultSet;
		// Any SQLException from prepare leaves the constructor, so a statement with text never
		// exists without its command.
		if (sql != null) {
			command = connection.getSession().prepare(sql);
		}
	}

	/** Names the statement for the trace: the trace it writes to, the kind of object and its id. */
	protected void initParameters(Object trace, int traceType, int traceId) {
		this.trace = trace;
		this.traceType = traceType;
		this.traceId = traceId;
	}

	@Override
	public String toString() {
		// With traceType 3 and traceId 7 this gives "ResultHandle3_7: SELECT 1"; a subclass puts
		// its own simple name first.
		return getClass().getSimpleName() + traceType + "_" + traceId + ": " + sql;
	}

	/**
	 * The check also fails once the connection is closed, even if close was never called on the
	 * statement.
	 */
	void ensureOpen() throws SQLException {
		if (closed || connection.isClosed()) {
			throw ErrorFactory.create(90007, sql);
		}
	}

	// a feature the statement does not have
	private SQLException notSupported() {
		return ErrorFactory.create(getClass().getSimpleName());
	}

	/**
	 * Indexes are 1-based and the array grows on demand. With 2 slots, setting index 5 copies to
	 * length 5, fills slots 2 to 4 with UNSET, then puts the value in slot 4, so parameters 3 and
	 * 4 stay unset.
	 */
	private void setParameter(int index, Object value) throws SQLException {
		ensureOpen();
		if (index < 1) {
			throw ErrorFactory.create(90008, String.valueOf(index));
		}
		if (index > parameters.length) {
			int n = parameters.length;
			parameters = Arrays.copyOf(parameters, index);
			Arrays.fill(parameters, n, index, UNSET);
		}
		parameters[index - 1] = value;
	}

	// the values set are the values of the command's parameters
	private void bindParameters(Command2 command, Object[] values) throws SQLException {
		// The command's own parameter list decides the count. Values past its end are ignored, and
		// a null list binds nothing.
		ValueList<Parameter2> list = command.getParameters();
		Session2 session = connection.getSession();
		for (int i = 0; list != null && i < list.size(); i++) {
			Parameter2 p = list.get(i);
			// A given value is converted by SqlType to the kind of its Java class, and null
			// becomes ValueConstants.NULL. checkSet then runs on every parameter, including those
			// left at UNSET here.
			if (i < values.length && values[i] != UNSET) {
				Object o = values[i];
				p.setValue(o == null ? ValueConstants.NULL : SqlType.convert(session, o, SqlType.kindOf(o.getClass())));
			}
			p.checkSet();
		}
	}

	// the place of a parameter that is not set; one set to SQL NULL holds null
	private static final Object UNSET = new Object();

	// runs the command; what it changed is undone if it fails, and kept at once in auto-commit mode
	private Object run(Command2 command, Object[] values, boolean query) throws SQLException {
		Session2 session = connection.getSession();
		// Binding, execution, commit and undo of one call happen under the session's lock, so
		// other run calls on the same session wait until this one is done.
		synchronized (session) {
			bindParameters(command, values);
			// Parameters are bound before this check. A query call on a command whose isCacheable
			// is false raises 90002, and an update call on one whose isCacheable is true raises
			// 90001.
			if (command.isCacheable() != query) {
				throw ErrorFactory.create(query ? 90002 : 90001, command.getSql());
			}
			// The savepoint is taken before execution, so undo returns to the state just before
			// this command.
			Row5 savepoint = session.getSavepoint();
			try {
				// A query is read fully through readResult, and an update gives its count boxed as
				// an Integer.
				Object result = query ? readResult(command.fetchPage(maxRows))
						: Integer.valueOf(command.execute());
				// The commit is inside the try, so a commit that throws also triggers undo.
				if (session.isAutoCommit()) {
					session.commit(false);
				}
				return result;
			} catch (SQLException e) {
				undo(session, savepoint);
				throw e;
			} catch (RuntimeException e) {
				undo(session, savepoint);
				throw ErrorFactory.toSqlException(e);
			}
		}
	}

	// a command that failed leaves nothing changed; in auto-commit mode its locks end too
	private static void undo(Session2 session, Row5 savepoint) throws SQLException {
		if (session.isAutoCommit()) {
			session.rollback();
		} else {
			session.restoreSavepoint(savepoint);
		}
	}

	// the rows of a query as a result set held in memory
	static ResultCollector readResult(ResultCursor2 cursor) throws SQLException {
		int columnCount = cursor.getColumnCount();
		ResultCollector collector = new ResultCollector();
		// Columns are described with indexes 0 to columnCount-1, and the precision is narrowed to
		// an int by TypePrecision.toInt.
		for (int i = 0; i < columnCount; i++) {
			collector.addColumn(cursor.getColumnName(i), SqlType.toSqlType(cursor.getColumnType(i)),
					TypePrecision.toInt(cursor.getColumnPrecision(i)), cursor.getColumnScale(i));
		}
		cursor.reset();
		while (cursor.next()) {
			Row5[] values = cursor.getValues();
			// Each row gets a fresh array of plain values taken from the Row5 entries, so the
			// collector does not hold the cursor's Row5 objects. getValues must return at least
			// columnCount entries.
			Object[] row = new Object[columnCount];
			for (int i = 0; i < columnCount; i++) {
				row[i] = values[i].getValue();
			}
			collector.addRow(row);
		}
		cursor.close();
		return collector;
	}

	// the command of the text, prepared again when the objects it uses changed
	private Command2 getCommand() throws SQLException {
		ensureOpen();
		// A statement without text has no command, so the parameterless execute methods raise
		// 90001 with the text "null".
		if (command == null) {
			throw ErrorFactory.create(90001, String.valueOf(sql));
		}
		// Parameters are bound again on every run, so values set before a new preparation still
		// apply to the new command.
		if (command.needsReexecute()) {
			command = connection.getSession().prepare(sql);
		}
		return command;
	}

	public ResultSet executeQuery() throws SQLException {
		// updateCount is cleared before the run, but resultSet only changes when run returns.
		updateCount = -1;
		resultSet = (ResultSet) run(getCommand(), parameters, true);
		return resultSet;
	}

	public int executeUpdate() throws SQLException {
		resultSet = null;
		updateCount = ((Integer) run(getCommand(), parameters, false)).intValue();
		return updateCount;
	}

	public boolean execute() throws SQLException {
		// isCacheable picks the path, and the chosen method fetches the command again through
		// getCommand.
		if (getCommand().isCacheable()) {
			executeQuery();
			return true;
		}
		executeUpdate();
		return false;
	}

	public long executeLargeUpdate() throws SQLException {
		// The int count is widened to a long, so the value never goes past the int range.
		return executeUpdate();
	}

	public void clearParameters() throws SQLException {
		ensureOpen();
		// The array keeps its length and every slot goes back to UNSET, so bindParameters leaves
		// each parameter unset until it is set again.
		Arrays.fill(parameters, UNSET);
	}

	public void addBatch() throws SQLException {
		ensureOpen();
		// The clone is shallow: later set calls don't change the batched row, but the value
		// objects are shared. setBytes copies its array for that reason.
		batch.add(parameters.clone());
	}

	public void clearBatch() throws SQLException {
		ensureOpen();
		batch.clear();
	}

	/**
	 * Each entry runs as its own update with its own commit or undo. If one fails, the exception
	 * leaves, the counts are lost, entries already run keep their effect as the session mode
	 * decides, and the finally block still empties the batch. An empty batch returns an empty
	 * array but still needs a command.
	 */
	public int[] executeBatch() throws SQLException {
		Command2 command = getCommand();
		int[] counts = new int[batch.size()];
		try {
			for (int i = 0; i < counts.length; i++) {
				counts[i] = ((Integer) run(command, batch.get(i), false)).intValue();
			}
		} finally {
			batch.clear();
		}
		return counts;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// A null cursor from query gives null. Otherwise readResult copies every row the cursor
		// yields along with the column descriptions.
		ResultCursor2 columns = getCommand().query();
		return columns == null ? null : readResult(columns);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		ensureOpen();
		throw notSupported();
	}

	// a prepared statement runs its own text only; one without a text runs the text it is given
	private Command2 prepareText(String sql) throws SQLException {
		ensureOpen();
		if (this.sql != null) {
			throw ErrorFactory.create(90001, sql);
		}
		// The prepared text is not kept in command, so each call prepares it anew.
		return connection.getSession().prepare(sql);
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		updateCount = -1;
		// An empty value array is bound, so a text with parameters meets checkSet with none of
		// them set.
		resultSet = (ResultSet) run(prepareText(sql), new Object[0], true);
		return resultSet;
	}

	public int executeUpdate(String sql) throws SQLException {
		resultSet = null;
		updateCount = ((Integer) run(prepareText(sql), new Object[0], false)).intValue();
		return updateCount;
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		// Every variant that asks for generated keys raises 90001, whatever text this statement
		// has.
		throw ErrorFactory.create(90001, sql);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw ErrorFactory.create(90001, sql);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw ErrorFactory.create(90001, sql);
	}

	public boolean execute(String sql) throws SQLException {
		// This works like execute() but prepares the given text instead of using the statement's
		// own.
		Command2 command = prepareText(sql);
		if (command.isCacheable()) {
			updateCount = -1;
			resultSet = (ResultSet) run(command, new Object[0], true);
			return true;
		}
		resultSet = null;
		updateCount = ((Integer) run(command, new Object[0], false)).intValue();
		return false;
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		throw ErrorFactory.create(90001, sql);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throw ErrorFactory.create(90001, sql);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throw ErrorFactory.create(90001, sql);
	}

	public void addBatch(String sql) throws SQLException {
		// Texts can't be batched; only parameter sets added through addBatch() can.
		throw ErrorFactory.create(90001, sql);
	}

	public void close() throws SQLException {
		// close needs no open check, so calling it again changes nothing. The last result set and
		// the command are left as they are.
		closed = true;
		batch.clear();
		parameters = new Object[0];
	}

	public boolean isClosed() throws SQLException {
		// Only the statement's own flag is read, so a statement on a closed connection reports
		// false here while ensureOpen already fails.
		return closed;
	}

	public int getMaxFieldSize() throws SQLException {
		ensureOpen();
		return maxFieldSize;
	}

	public void setMaxFieldSize(int max) throws SQLException {
		ensureOpen();
		// Negative sizes raise 90008; zero is accepted.
		if (max < 0) {
			throw ErrorFactory.create(90008, String.valueOf(max));
		}
		maxFieldSize = max;
	}

	public int getMaxRows() throws SQLException {
		ensureOpen();
		return maxRows;
	}

	public void setMaxRows(int max) throws SQLException {
		ensureOpen();
		if (max < 0) {
			throw ErrorFactory.create(90008, String.valueOf(max));
		}
		maxRows = max;
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		// This only checks that the statement is open; the setting is neither stored nor used.
		ensureOpen();
	}

	public int getQueryTimeout() throws SQLException {
		ensureOpen();
		return queryTimeout;
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		ensureOpen();
		// Negative timeouts raise 90008; zero is accepted and stored.
		if (seconds < 0) {
			throw ErrorFactory.create(90008, String.valueOf(seconds));
		}
		queryTimeout = seconds;
	}

	public void cancel() throws SQLException {
		// Only the open check runs here; nothing is stopped.
		ensureOpen();
	}

	public SQLWarning getWarnings() throws SQLException {
		ensureOpen();
		return null;
	}

	public void clearWarnings() throws SQLException {
		ensureOpen();
	}

	public void setCursorName(String name) throws SQLException {
		ensureOpen();
	}

	public ResultSet getResultSet() throws SQLException {
		ensureOpen();
		return resultSet;
	}

	public int getUpdateCount() throws SQLException {
		ensureOpen();
		return updateCount;
	}

	public boolean getMoreResults() throws SQLException {
		// Each execution gives a single result, so this clears both the result set and the update
		// count and reports that none is left.
		ensureOpen();
		resultSet = null;
		updateCount = -1;
		return false;
	}

	public boolean getMoreResults(int current) throws SQLException {
		// The current flag is ignored, and the same clearing takes place.
		return getMoreResults();
	}

	public void setFetchDirection(int direction) throws SQLException {
		ensureOpen();
		// Only FETCH_FORWARD is accepted, which matches what getFetchDirection reports.
		if (direction != ResultSet.FETCH_FORWARD) {
			throw notSupported();
		}
	}

	public int getFetchDirection() throws SQLException {
		ensureOpen();
		return ResultSet.FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException {
		ensureOpen();
		// Negative sizes raise 90008; the stored value is only returned by getFetchSize.
		if (rows < 0) {
			throw ErrorFactory.create(90008, String.valueOf(rows));
		}
		fetchSize = rows;
	}

	public int getFetchSize() throws SQLException {
		ensureOpen();
		return fetchSize;
	}

	public int getResultSetConcurrency() throws SQLException {
		ensureOpen();
		return resultSetConcurrency;
	}

	public int getResultSetType() throws SQLException {
		ensureOpen();
		return resultSetType;
	}

	public int getResultSetHoldability() throws SQLException {
		ensureOpen();
		// Holdability comes from the connection, not from the statement.
		return connection.getHoldability();
	}

	public Connection getConnection() throws SQLException {
		ensureOpen();
		return connection;
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		ensureOpen();
		throw notSupported();
	}

	public void setPoolable(boolean poolable) throws SQLException {
		ensureOpen();
		this.poolable = poolable;
	}

	public boolean isPoolable() throws SQLException {
		ensureOpen();
		return poolable;
	}

	public void closeOnCompletion() throws SQLException {
		ensureOpen();
		closeOnCompletion = true;
	}

	public boolean isCloseOnCompletion() throws SQLException {
		ensureOpen();
		return closeOnCompletion;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only types this object already is can be unwrapped; any other raises the notSupported
		// error.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw notSupported();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	// the parameters

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// The sqlType is ignored. null is stored instead of UNSET, so binding sets
		// ValueConstants.NULL.
		setParameter(parameterIndex, null);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		setParameter(parameterIndex, null);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		setParameter(parameterIndex, Boolean.valueOf(x));
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		setParameter(parameterIndex, Byte.valueOf(x));
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		setParameter(parameterIndex, Short.valueOf(x));
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		setParameter(parameterIndex, Integer.valueOf(x));
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		setParameter(parameterIndex, Long.valueOf(x));
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		setParameter(parameterIndex, Float.valueOf(x));
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		setParameter(parameterIndex, Double.valueOf(x));
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		setParameter(parameterIndex, value);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		// The array is copied, so a caller who changes it later doesn't change the bound value or
		// a batched copy.
		setParameter(parameterIndex, x == null ? null : x.clone());
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		// The Calendar is ignored; the value is stored as given.
		setParameter(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		// The target type is ignored. Conversion follows the value's Java class when it is bound.
		setParameter(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		setParameter(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// All stream, reader, LOB, Ref, Array, URL, RowId and SQLXML setters throw the
		// notSupported error without checking whether the statement is open.
		throw notSupported();
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw notSupported();
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw notSupported();
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw notSupported();
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw notSupported();
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw notSupported();
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw notSupported();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		throw notSupported();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		throw notSupported();
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw notSupported();
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw notSupported();
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw notSupported();
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw notSupported();
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw notSupported();
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		throw notSupported();
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw notSupported();
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw notSupported();
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw notSupported();
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw notSupported();
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw notSupported();
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw notSupported();
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw notSupported();
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw notSupported();
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw notSupported();
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw notSupported();
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw notSupported();
	}
}
