/*
 * Implements JDBC Statement over connection.protocol: SQL text, with the maxRows limit appended,
 * goes out through executeInternal, and the reply is kept in currentResult. Its status decides
 * what callers get: status 2 is raised as an error, and status 3 becomes a ResultHolder, while any
 * other status yields an update count. Batched SQL collects in a lazily built Encoder and is sent
 * in one protocol call. Most tuning options are checked for range and then ignored. Results are
 * forward-only and read-only. close drops every reference, and checkOpen guards later calls.
 */
package seq;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class SqlStatement implements Statement {
  /**
   * Replaced by the constructor's argument and reported back unchanged by getResultSetType.
   */
  protected int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
  protected Encoder queryBuilder = new Encoder(65547);
  /**
   * Created by whichever of addBatch or executeBatch runs first.
   */
  protected Encoder batch = null; // initialized on demand
  /**
   * When true, SQL passes through connection.nativeSQL, both in executeInternal and when addBatch
   * queues it.
   */
  private boolean escapeProcessing = true;
  protected ConnectionImpl connection;
  protected int maxRows;
  /**
   * Set to null at the start of each execution, by getMoreResults and by close, so the getters
   * then report no result.
   */
  protected Encoder currentResult;
  volatile boolean closed;
  private static final String batchError = decode(102, toMaskedChars(""));

  public ResultSet executeQuery(String sql) throws SQLException {
    checkOpen();
    connection.ensureOpen();
    executeInternal(sql);
    // executeInternal has already raised status 2 as an error, so whatever reply arrives is
    // wrapped as a result set together with the connection's serverId and fetchSize.
    return new ResultHolder(this, currentResult, connection.serverId, connection.fetchSize);
  }

  public int executeUpdate(String sql) throws SQLException {
    checkOpen();
    connection.ensureOpen();
    executeInternal(sql);
    // Status 3 holds rows, not a count, so executeUpdate fails with message 142 for a query or a
    // missing result.
    if (currentResult != null && currentResult.status != 3) {
      if (currentResult.status == 2)
        SqlErrors.checkResult(currentResult);
      return currentResult.getUpdateCount();
    } else
      throw new SQLException(ErrorCodes2.describe(142));
  }

  public synchronized void close() throws SQLException {
    // A repeated close returns here. Nulling connection is harmless for later calls, because
    // checkOpen tests closed before it reads connection.
    if (closed)
      return;
    batch = null;
    connection = null;
    currentResult = null;
    queryBuilder = null;
    closed = true;
  }

  public int getMaxFieldSize() throws SQLException {
    checkOpen();
    return 0; // unlimited
  }

  public void setMaxFieldSize(int max) throws SQLException {
    checkOpen();
    // Negative values fail with error 62. Any other value is dropped, and getMaxFieldSize keeps
    // returning 0.
    if (max < 0)
      throw SqlErrors.create(62);
    // ignore it
  }

  public int getMaxRows() throws SQLException {
    checkOpen();
    return maxRows;
  }

  public void setMaxRows(int max) throws SQLException {
    checkOpen();
    if (max < 0)
      throw SqlErrors.create(62);
    // Stored for executeInternal, which appends it after the SQL text of every single statement;
    // the default is 0.
    maxRows = max;
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    checkOpen();
    escapeProcessing = enable;
  }

  public int getQueryTimeout() throws SQLException {
    checkOpen();
    return 0; // never times out
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    checkOpen();
    // Range-checked like the other limits, but never stored, so getQueryTimeout always returns 0.
    if (seconds < 0)
      throw SqlErrors.create(62);
    // no need to do anything
  }

  public void cancel() throws SQLException {
    checkOpen();
    // no need to do anything
  }

  public SQLWarning getWarnings() throws SQLException {
    checkOpen();
    return null; // no warnings
  }

  public void clearWarnings() throws SQLException {
    checkOpen();
    // no need to do anything
  }

  public void setCursorName(String name) throws SQLException {
    checkOpen();
    // no need to do anything
  }

  public boolean execute(String sql) throws SQLException {
    checkOpen();
    connection.ensureOpen();
    executeInternal(sql);
    // True only for a result set (status 3); the caller then reads it through getResultSet, or an
    // update count through getUpdateCount.
    return currentResult.status == 3; // i.e., returned a result
  }

  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return currentResult != null && currentResult.status == 3
        ? new ResultHolder(this, currentResult, connection.serverId, connection.fetchSize)
        : null;
  }

  public int getUpdateCount() throws SQLException {
    // Unlike most getters, this skips checkOpen. It yields -1 when there is no result or when the
    // result is a result set.
    return currentResult != null && currentResult.status != 3
        ? currentResult.getUpdateCount()
        : -1;
  }

  public boolean getMoreResults() throws SQLException {
    checkOpen();
    // Dropping the result makes getResultSet return null and getUpdateCount return -1 afterwards.
    currentResult = null; // no more results
    return false;
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    throw SqlErrors.notSupported;
  }

  public void setFetchDirection(int direction) throws SQLException {
    checkOpen();
    // Only FETCH_FORWARD passes, matching the forward-only results this class produces.
    if (direction != ResultSet.FETCH_FORWARD)
      throw SqlErrors.notSupported;
    // ignore it
  }

  public int getFetchDirection() throws SQLException {
    checkOpen();
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchSize(int rows) throws SQLException {
    // Ignored here; getFetchSize returns 0, while ResultHolder receives the connection's own
    // fetchSize.
    checkOpen();
    // no need to do anything
  }

  public int getFetchSize() throws SQLException {
    checkOpen();
    return 0;
  }

  public int getResultSetConcurrency() throws SQLException {
    checkOpen();
    return ResultSet.CONCUR_READ_ONLY;
  }

  public int getResultSetType() throws SQLException {
    return resultSetType;
  }

  public void addBatch(String sql) throws SQLException {
    checkOpen();
    // Escape processing is applied when SQL is queued, so changing setEscapeProcessing later does
    // not alter SQL already in the batch.
    if (escapeProcessing)
      sql = connection.nativeSQL(sql);
    if (batch == null)
      batch = new Encoder(8, new int[] {12}, 0);
    // Each statement becomes a one-column row of the batch Encoder.
    batch.add(new Object[] {sql});
  }

  public void clearBatch() throws SQLException {
    checkOpen();
    if (batch != null)
      batch.clear();
  }

  public int[] executeBatch() throws SQLException {
    checkOpen();
    connection.ensureOpen();
    // An empty batch is still sent, as a freshly built empty Encoder.
    if (batch == null)
      batch = new Encoder(8, new int[] {12}, 0);
    // execute the batch
    int expected = batch.size();
    try {
      currentResult = connection.protocol.execute(batch);
    } catch (AppException2 ex) {
      // Clearing on failure too means the next executeBatch does not resend the failed statements.
      batch.clear();
      throw SqlErrors.translate(ex);
    }
    batch.clear();
    if (currentResult.status == 2)
      SqlErrors.checkResult(currentResult);
    int[] counts = currentResult.getUpdateCounts();
    // Fewer or more counts than queued statements raise BatchUpdateException, carrying the counts
    // that did arrive; for example, 3 queued and 2 returned fails.
    if (counts.length != expected)
      throw new BatchUpdateException(batchError, counts);
    return counts;
  }

  public Connection getConnection() throws SQLException {
    checkOpen();
    return connection;
  }

  public boolean getMoreResults(int current) throws SQLException {
    throw SqlErrors.notSupported;
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    throw SqlErrors.notSupported;
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    throw SqlErrors.notSupported;
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    throw SqlErrors.notSupported;
  }

  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    throw SqlErrors.notSupported;
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    throw SqlErrors.notSupported;
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    throw SqlErrors.notSupported;
  }

  public int getResultSetHoldability() throws SQLException {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public void closeOnCompletion() throws SQLException {
    throw SqlErrors.notSupported;
  }

  public boolean isCloseOnCompletion() throws SQLException {
    return false;
  }

  public void setPoolable(boolean poolable) throws SQLException {
    checkOpen();
  }

  public boolean isPoolable() throws SQLException {
    return false;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Unwrapping succeeds only for an interface or class this object already is; any other type
    // fails as not supported.
    if (iface.isInstance(this))
      return iface.cast(this);
    throw SqlErrors.notSupported;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  // internal methods

  SqlStatement(ConnectionImpl conn, int resultSetType) {
    // Package-private; only the connection and result-set type are given, and every other field
    // starts at its declared default.
    connection = conn;
    this.resultSetType = resultSetType;
  }

  public synchronized boolean isClosed() {
    return closed;
  }

  void checkOpen() throws SQLException {
    // The statement's own flag is tested first (error 126), then the connection's (error 2). The
    // connection test only runs while the statement is still open.
    if (closed)
      throw SqlErrors.create(126);
    if (connection.closed)
      throw SqlErrors.create(2);
  }

  private void executeInternal(String sql) throws SQLException {
    if (escapeProcessing)
      sql = connection.nativeSQL(sql);
    // Clearing before the call means a failed execution leaves no stale result for the getters.
    currentResult = null;
    // The SQL text and then maxRows are appended to the shared queryBuilder, which is what the
    // protocol receives.
    queryBuilder.append(sql);
    queryBuilder.append(maxRows);
    try {
      currentResult = connection.protocol.execute(queryBuilder);
      if (currentResult.status == 2)
        throw new AppException2(currentResult);
    } catch (AppException2 ex) {
      throw SqlErrors.translate(ex);
    }
  }

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x45;
    return chars;
  }

  // XOR-decodes the given characters in place with a 7-step key cycle
  private static String decode(int key, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 114;
          break;
        case 1:
          mask = 9;
          break;
        case 2:
          mask = 30;
          break;
        case 3:
          mask = 71;
          break;
        case 4:
          mask = 97;
          break;
        case 5:
          mask = 50;
          break;
        default:
          mask = 69;
          break;
      }
      // XORs each char with key and the table entry chosen by pos % 7, changing the array in place
      // before building the interned string.
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
