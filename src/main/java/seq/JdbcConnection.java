package seq;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The java.sql connection of engine A: the database named by the URL, the
 * user, and the connection's state (auto-commit, read-only, isolation,
 * holdability, savepoints). Statements run in the session of the engine.
 */
public class JdbcConnection extends DbConnection {
	private static boolean quiet;
	private static boolean tracing = true;
	private static int nextId;

	private final int id;
	private final String url;
	private final String databaseName;
	private final String user;
	private final Properties settings = new Properties();
	private boolean closed;
	private boolean autoCommit = true;
	private boolean readOnly;
	private int isolation = TRANSACTION_READ_COMMITTED;
	private int holdability = ResultSet.CLOSE_CURSORS_AT_COMMIT;
	private String catalog;
	private String schema;
	private SQLWarning warnings;
	private Map<String, Class<?>> typeMap = new HashMap<String, Class<?>>();
	private int savepointId;
	private int statementCount;
	private Session2 session;
	private boolean ownSession = true;

	// whether an exception prints without the exceptions chained to it
	public static boolean isQuiet() {
		return quiet;
	}

	// whether an exception prints the exceptions chained to it
	public static boolean isTracing() {
		return tracing;
	}

	/**
	 * Opens a connection. After the driver's prefix the URL names the database;
	 * settings follow, each after a semicolon as key=value. The user and the
	 * password come from the properties or from the settings.
	 */
	public JdbcConnection(String url, Properties info) throws SQLException {
		super(url, null);
		this.url = url;
		synchronized (JdbcConnection.class) {
			id = ++nextId;
		}
		String rest = url;
		int colon = rest.indexOf(':', rest.startsWith("jdbc:") ? 5 : 0);
		if (rest.startsWith("jdbc:") && colon > 0) {
			rest = rest.substring(colon + 1);
		}
		String[] parts = ByteDecoder.split(rest, ';', false);
		databaseName = parts.length == 0 ? "" : parts[0];
		for (int i = 1; i < parts.length; i++) {
			String p = parts[i];
			if (p.length() == 0) {
				continue;
			}
			int eq = p.indexOf('=');
			if (eq < 0) {
				throw ErrorFactory.create(90046, url, p);
			}
			settings.setProperty(ByteDecoder.normalize(p.substring(0, eq).trim()), p.substring(eq + 1));
		}
		for (String key : info.stringPropertyNames()) {
			settings.setProperty(ByteDecoder.normalize(key), info.getProperty(key));
		}
		String u = settings.getProperty("USER");
		user = u == null ? "" : ByteDecoder.normalize(u);
		if (databaseName.length() == 0) {
			throw ErrorFactory.create(90046, url, databaseName);
		}
		session = Database.connect(databaseName, user);
	}

	/**
	 * The tables of the database whose schema and name match the patterns (% stands for any text, _ for one
	 * character, null for all), of the given types (null for all), as DatabaseMetaData.getTables lists them;
	 * for columns, the columns whose name matches too, as getColumns lists them.
	 */
	ResultSet readCatalog(String schemaPattern, String tablePattern, String[] types, String columnPattern,
			boolean columns) throws SQLException {
		checkOpen();
		ResultCollector rs = new ResultCollector();
		String[] names = columns
				? new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME",
						"COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS",
						"COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION",
						"IS_NULLABLE" }
				: new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS" };
		for (String name : names) {
			boolean number = name.equals("DATA_TYPE") || name.endsWith("_SIZE") || name.endsWith("_LENGTH")
					|| name.equals("DECIMAL_DIGITS") || name.equals("NUM_PREC_RADIX") || name.equals("NULLABLE")
					|| name.startsWith("SQL_") || name.equals("ORDINAL_POSITION");
			rs.addColumn(name, number ? java.sql.Types.INTEGER : java.sql.Types.VARCHAR, number ? 10 : 255, 0);
		}
		java.util.List<String> typeList = types == null ? null : java.util.Arrays.asList(types);
		String catalog = getCatalog();
		java.util.TreeMap<String, Query> tables = new java.util.TreeMap<String, Query>();
		for (Query t : session.getDatabase().getQueries()) {
			String schemaName = t.getSchema() == null ? "" : t.getSchema().getLabel();
			if (matches(schemaPattern, schemaName) && matches(tablePattern, t.getName())
					&& (typeList == null || typeList.contains(t.getTableType()))) {
				tables.put((columns ? "" : t.getTableType() + "\u0000") + schemaName + "\u0000" + t.getName(), t);
			}
		}
		for (Query t : tables.values()) {
			String schemaName = t.getSchema() == null ? "" : t.getSchema().getLabel();
			if (!columns) {
				rs.addRow(new Object[] { catalog, schemaName, t.getName(), t.getTableType(), "" });
				continue;
			}
			ColumnBinder[] list = t.getColumns();
			for (int i = 0; i < list.length; i++) {
				ColumnBinder c = list[i];
				if (!matches(columnPattern, c.getName())) {
					continue;
				}
				SqlType type = SqlType.get(c.getType());
				int size = TypePrecision.toInt(c.getPrecision());
				rs.addRow(new Object[] { catalog, schemaName, t.getName(), c.getName(), type.jdbcType, type.typeName,
						size, size, c.getScale(), 10, DatabaseMetaData.columnNullable, "", null, type.jdbcType, 0,
						size, i + 1, "YES" });
			}
		}
		return rs;
	}

	// a name matches a pattern of DatabaseMetaData: % any text, _ one character, a backslash before either takes it as is
	private static boolean matches(String pattern, String name) {
		if (pattern == null) {
			return true;
		}
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '\\' && i + 1 < pattern.length()) {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else if (c == '%') {
				regex.append(".*");
			} else if (c == '_') {
				regex.append('.');
			} else {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		return name.matches(regex.toString());
	}

	// a connection of a session that runs a statement: closing it leaves the session open
	JdbcConnection(Session2 session) {
		super(session.getDatabase().getName(), session.getUser().getName());
		this.url = session.getDatabase().getName();
		synchronized (JdbcConnection.class) {
			id = ++nextId;
		}
		databaseName = url;
		user = session.getUser().getName();
		this.session = session;
		ownSession = false;
	}

	/** The session of the engine the statements of the connection run in. */
	public Session2 getSession() throws SQLException {
		checkOpen();
		return session;
	}

	public int getId() {
		return id;
	}

	public String getURL() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getSetting(String key) {
		return settings.getProperty(ByteDecoder.normalize(key));
	}

	public void checkOpen() throws SQLException {
		if (closed) {
			throw ErrorFactory.create(90007);
		}
	}

	// a feature the connection does not have
	private SQLException notSupported() {
		return ErrorFactory.create(50100, databaseName);
	}

	public Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, holdability);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		checkOpen();
		return new ResultHandle(this, null, ++statementCount, resultSetType, resultSetConcurrency, false);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return prepareStatement(sql, resultSetType, resultSetConcurrency, holdability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		checkOpen();
		return new ResultHandle(this, sql, ++statementCount, resultSetType, resultSetConcurrency, false);
	}

	// the statements the metadata runs
	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return prepareCall(sql, resultSetType, resultSetConcurrency, holdability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		checkOpen();
		throw notSupported();
	}

	public String nativeSQL(String sql) throws SQLException {
		checkOpen();
		return sql;
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		checkOpen();
		if (autoCommit && !this.autoCommit) {
			commit();
		}
		this.autoCommit = autoCommit;
		session.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		checkOpen();
		return autoCommit;
	}

	public void commit() throws SQLException {
		checkOpen();
		session.commit(false);
		savepointId = 0;
	}

	public void rollback() throws SQLException {
		checkOpen();
		session.rollback();
		savepointId = 0;
	}

	public Savepoint setSavepoint() throws SQLException {
		checkOpen();
		Point p = new Point(++savepointId, null);
		session.setSavepoint(p.toString());
		return p;
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		checkOpen();
		Point p = new Point(++savepointId, name);
		session.setSavepoint(p.toString());
		return p;
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		checkOpen();
		check(savepoint);
		session.rollbackTo(savepoint.toString());
		savepointId = ((Point) savepoint).id;
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		checkOpen();
		check(savepoint);
		session.releaseSavepoint(savepoint.toString());
	}

	private void check(Savepoint savepoint) throws SQLException {
		if (!(savepoint instanceof Point) || ((Point) savepoint).owner != this || ((Point) savepoint).id > savepointId) {
			throw ErrorFactory.create(90063, String.valueOf(savepoint));
		}
	}

	// a savepoint of this connection
	private class Point implements Savepoint {
		final JdbcConnection owner = JdbcConnection.this;
		final int id;
		final String name;

		Point(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getSavepointId() throws SQLException {
			if (name != null) {
				throw ErrorFactory.create(90065);
			}
			return id;
		}

		public String getSavepointName() throws SQLException {
			if (name == null) {
				throw ErrorFactory.create(90064);
			}
			return name;
		}

		@Override
		public String toString() {
			return name != null ? name : "SAVEPOINT_" + id;
		}
	}

	public void close() throws SQLException {
		if (!closed) {
			closed = true;
			if (ownSession) {
				session.close();
			}
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isValid(int timeout) {
		return !closed;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		return new JdbcDatabaseMetaData(this, session.getEventLog(), id);
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		checkOpen();
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() throws SQLException {
		checkOpen();
		return readOnly;
	}

	public void setCatalog(String catalog) throws SQLException {
		checkOpen();
		this.catalog = catalog;
	}

	public String getCatalog() throws SQLException {
		checkOpen();
		return catalog == null ? ByteDecoder.normalize(databaseName) : catalog;
	}

	public void setSchema(String schema) throws SQLException {
		checkOpen();
		this.schema = schema;
	}

	public String getSchema() throws SQLException {
		checkOpen();
		return schema;
	}

	public void setTransactionIsolation(int level) throws SQLException {
		checkOpen();
		switch (level) {
		case TRANSACTION_READ_UNCOMMITTED:
		case TRANSACTION_READ_COMMITTED:
		case TRANSACTION_REPEATABLE_READ:
		case TRANSACTION_SERIALIZABLE:
			isolation = level;
			break;
		default:
			throw ErrorFactory.create(90008, String.valueOf(level));
		}
	}

	public int getTransactionIsolation() throws SQLException {
		checkOpen();
		return isolation;
	}

	public void setHoldability(int holdability) throws SQLException {
		checkOpen();
		if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT && holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
			throw ErrorFactory.create(90008, String.valueOf(holdability));
		}
		this.holdability = holdability;
	}

	public int getHoldability() throws SQLException {
		checkOpen();
		return holdability;
	}

	public SQLWarning getWarnings() throws SQLException {
		checkOpen();
		return warnings;
	}

	public void clearWarnings() throws SQLException {
		checkOpen();
		warnings = null;
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		checkOpen();
		return typeMap;
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		checkOpen();
		typeMap = map == null ? new HashMap<String, Class<?>>() : map;
	}

	public Clob createClob() throws SQLException {
		checkOpen();
		throw notSupported();
	}

	public Blob createBlob() throws SQLException {
		checkOpen();
		throw notSupported();
	}

	public NClob createNClob() throws SQLException {
		checkOpen();
		throw notSupported();
	}

	public SQLXML createSQLXML() throws SQLException {
		checkOpen();
		throw notSupported();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		checkOpen();
		throw notSupported();
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		checkOpen();
		throw notSupported();
	}

	public String getClientInfo(String name) throws SQLException {
		checkOpen();
		return null;
	}

	public Properties getClientInfo() throws SQLException {
		checkOpen();
		return new Properties();
	}

	public void abort(Executor executor) throws SQLException {
		close();
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		checkOpen();
	}

	public int getNetworkTimeout() throws SQLException {
		checkOpen();
		return 0;
	}
}
