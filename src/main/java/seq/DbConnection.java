/*
 * Wraps a JDBC connection to another database for a linked table. The full constructor stores the
 * link's settings and calls connect(). connect opens the connection through DbConnections and
 * reads the table's columns from the driver's metadata; on failure the constructor closes and
 * rethrows unless force is set. Nearly every Connection method then forwards to the link through
 * link(), which throws when there is no link. prepare, releaseStatement and close share a per-SQL
 * cache of prepared statements and synchronize on this object, the same monitor getLock returns.
 */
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
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection to a database: a linked table's connection to another database
 * through its JDBC driver, with the table's columns and a cache of prepared
 * statements. The embedded engine's own connection extends it.
 */
public class DbConnection implements Connection {
	private Schema schema;
	private int id;
	private String name;
	private String driver;
	private String url;
	private String user;
	private String password;
	private String originalSchema;
	private String originalTable;
	private boolean emitUpdates;
	/**
	 * The open link. It is null before connect succeeds, after close, and when a forced
	 * construction failed before the driver connected; link() and isClosed() both test it.
	 */
	private Connection conn;
	/**
	 * Starts empty, so getColumns and createRow still work on a connection whose columns were
	 * never read; connect replaces it only with a non-empty array.
	 */
	private Column[] columns = new Column[0];
	/**
	 * Keyed by SQL text, so it holds at most one statement per SQL; non-exclusive callers share
	 * that statement.
	 */
	private final HashMap<String, PreparedStatement> prepared = new HashMap<String, PreparedStatement>();

	private static boolean altFlow;
	private static boolean mainFlow = true;

	public static boolean isAltFlow() {
		return altFlow;
	}

	public static boolean isMainFlow() {
		return mainFlow;
	}

	/**
	 * Leaves the link unopened and the columns empty, so link() throws unless a subclass overrides
	 * it.
	 */
	protected DbConnection(String url, String user) {
		this.url = url;
		this.user = user;
	}

	public DbConnection(Schema schema, int id, String name, String driver, String url, String user,
			String password, String originalSchema, String originalTable, boolean emitUpdates, boolean force)
			throws SQLException {
		this.schema = schema;
		this.id = id;
		this.name = name;
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.originalSchema = originalSchema;
		this.originalTable = originalTable;
		this.emitUpdates = emitUpdates;
		// With force set, a failed connect is swallowed and the object still exists. conn stays
		// null if the driver refused, or stays open if only reading the columns failed; columns
		// stay empty in both cases.
		try {
			connect();
		} catch (SQLException e) {
			if (!force) {
				// A link that opened but whose columns could not be read is closed here, so it
				// does not stay open behind the rethrown error.
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException ignore) {
						// the original error is reported
					}
					conn = null;
				}
				throw e;
			}
		}
	}

	// opens the link and reads the columns of the linked table
	private void connect() throws SQLException {
		// Absent credentials are left out rather than set, since Properties rejects null values.
		Properties props = new Properties();
		if (user != null) {
			props.setProperty("user", user);
		}
		if (password != null) {
			props.setProperty("password", password);
		}
		conn = DbConnections.connect(driver, url, props);
		ArrayList<Column> list = new ArrayList<Column>();
		// Catalog and column pattern are null, so every column of tables matching the schema and
		// table patterns is listed; under JDBC rules, "_" and "%" in those names act as wildcards.
		ResultSet rs = conn.getMetaData().getColumns(null, originalSchema, originalTable, null);
		try {
			while (rs.next()) {
				list.add(new Column(rs.getString("COLUMN_NAME"), SqlType.resolveType(rs.getInt("DATA_TYPE")),
						rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), rs.getInt("COLUMN_SIZE"),
						rs.getString("TYPE_NAME")));
			}
		} finally {
			// Closed in finally, so the result set is released even when building a Column throws.
			rs.close();
		}
		// An empty list throws the error for code 42102 with the table name, and columns keeps its
		// earlier value.
		if (list.isEmpty()) {
			throw ErrorFactory.create(42102, originalTable);
		}
		columns = list.toArray(new Column[list.size()]);
	}

	/**
	 * Every forwarded call passes through here. With no link it throws the error for code 90067
	 * with the URL instead of failing on null.
	 */
	protected Connection link() throws SQLException {
		if (conn == null) {
			throw ErrorFactory.create(90067, url);
		}
		return conn;
	}

	public Schema getOwnerSchema() {
		return schema;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public Object getLock() {
		return this;
	}

	/**
	 * Also throws for a connection whose link was never opened, because isClosed counts a null
	 * link as closed.
	 */
	public void checkOpen() throws SQLException {
		if (isClosed()) {
			throw ErrorFactory.create(90007);
		}
	}

	// the linked table, quoted, with its schema if it has one
	public String getTableName() {
		// A null table name is quoted as an empty name. With schema S and table T the result is
		// quoteIdentifier(S) + "." + quoteIdentifier(T); without a schema it is the quoted table
		// alone.
		String table = ByteDecoder.quoteIdentifier(originalTable == null ? "" : originalTable);
		return originalSchema == null ? table : ByteDecoder.quoteIdentifier(originalSchema) + "." + table;
	}

	// large texts of some databases must be compared through a cast
	public boolean needsCast() {
		// True only for URLs starting with "jdbc:oracle:"; a null URL gives false.
		return url != null && url.startsWith("jdbc:oracle:");
	}

	public Column getColumn(int index) {
		// There is no range check: an index outside 0 to columns.length - 1 throws
		// ArrayIndexOutOfBoundsException.
		return columns[index];
	}

	public ColumnBinder[] getColumns() {
		// Returns the field itself, not a copy.
		return columns;
	}

	public ValueRow createRow() {
		// One slot per linked column, all null until filled.
		return new ValueRow(new Row5[columns.length], columns.length);
	}

	// a prepared statement for the SQL, from the cache when it is there;
	// an exclusive one is taken out of the cache until it is released
	public synchronized PreparedStatement prepare(String sql, boolean exclusive) throws SQLException {
		// Example: a first non-exclusive call prepares on the link and caches the statement, and
		// later non-exclusive calls get that same statement. An exclusive call then takes it out
		// of the cache, so the next call for that SQL prepares a new one.
		PreparedStatement ps = prepared.get(sql);
		if (ps == null) {
			ps = link().prepareStatement(sql);
			if (!exclusive) {
				prepared.put(sql, ps);
			}
		} else if (exclusive) {
			prepared.remove(sql);
		}
		return ps;
	}

	/**
	 * After an exclusive prepare, this puts the statement back into the cache. If the cache
	 * already holds a statement for that SQL, this one is closed instead, so only one stays cached
	 * per SQL.
	 */
	public synchronized void releaseStatement(PreparedStatement ps, String sql) throws SQLException {
		if (prepared.containsKey(sql)) {
			ps.close();
		} else {
			prepared.put(sql, ps);
		}
	}

	public PreparedStatement prepareInternal(String sql) throws SQLException {
		// Bypasses the cache: each call prepares a new statement on the link.
		return prepareStatement(sql);
	}

	public SQLException convertException(String sql, SQLException e) {
		// Adds the SQL text to the driver's exception through ErrorFactory.withContext.
		return ErrorFactory.withContext(e, sql);
	}

	/**
	 * From here on, each JDBC method forwards to the linked connection through link(), so each
	 * throws once the link is closed or was never opened.
	 */
	public Statement createStatement() throws SQLException {
		return link().createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return link().prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return link().prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
		return link().nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		link().setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return link().getAutoCommit();
	}

	public void commit() throws SQLException {
		link().commit();
	}

	public void rollback() throws SQLException {
		link().rollback();
	}

	public synchronized void close() throws SQLException {
		// Cached statements are closed before the link. A second call finds conn null and does
		// nothing.
		if (conn != null) {
			for (PreparedStatement ps : prepared.values()) {
				ps.close();
			}
			prepared.clear();
			conn.close();
			conn = null;
		}
	}

	public boolean isClosed() throws SQLException {
		// True for a null link as well as for a link the driver reports closed.
		return conn == null || conn.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return link().getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		link().setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return link().isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		link().setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return link().getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		link().setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return link().getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return link().getWarnings();
	}

	public void clearWarnings() throws SQLException {
		link().clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return link().createStatement(resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return link().prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return link().prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return link().getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		link().setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException {
		link().setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return link().getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return link().setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return link().setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		link().rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		link().releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return link().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return link().prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return link().prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return link().prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return link().prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return link().prepareStatement(sql, columnNames);
	}

	public Clob createClob() throws SQLException {
		return link().createClob();
	}

	public Blob createBlob() throws SQLException {
		return link().createBlob();
	}

	public NClob createNClob() throws SQLException {
		return link().createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return link().createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException {
		return link().isValid(timeout);
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return link().createArrayOf(typeName, elements);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return link().createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException {
		link().setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return link().getSchema();
	}

	public void abort(Executor executor) throws SQLException {
		link().abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		link().setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return link().getNetworkTimeout();
	}
	/**
	 * Setting client info always throws; reading it still goes to the link.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	public String getClientInfo(String name) throws SQLException {
		return link().getClientInfo(name);
	}

	public Properties getClientInfo() throws SQLException {
		return link().getClientInfo();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be unwrapped. Any other interface throws the error for code
		// 90001.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw ErrorFactory.create(90001);
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
