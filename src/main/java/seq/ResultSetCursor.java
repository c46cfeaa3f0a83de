/*
 * A read-only query over a QueryMetaSource: the constructor prepares the source, requires kind 18,
 * derives its column types for the session, executes it once and turns the JDBC result-set
 * metadata into one ColumnBinder per column. openCursor later resolves planSource for a session
 * and wraps the resolved result set in a CursorHandle, reusing the previous handle when the
 * resolved value is the same object and the source is cacheable. The row limit comes from an
 * IndexQuery source; Long.MAX_VALUE means no limit. execute, addRow, drop, update, commit and
 * close throw with ERROR_MESSAGE, isDeferred throws without a message, and the session hooks do
 * nothing.
 */
package seq;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ResultSetCursor extends Query {

    private final QueryMetaSource source;
    /**
     * Long.MAX_VALUE is the no-limit value that hasLimit tests for; any finite value comes from an
     * IndexQuery source.
     */
    private final long rowCount;
    /**
     * Replaced by its session-derived form on every openCursor call, so each call derives from the
     * previous result.
     */
    private ColumnType planSource;
    /**
     * Paired with cachedKey; both are set together, and only for a cacheable source.
     */
    private CursorHandle cachedResult;
    private Row5 cachedKey;
    /**
     * Message for the rejecting operations, built once at class load through toCharsXor and
     * decodeString.
     */
    private static final String ERROR_MESSAGE = decodeString(7, toCharsXor(""));

    public ResultSetCursor(Schema schema, Session2 session, ColumnType columnType, QueryMetaSource source)
            throws SQLException {
        super(schema, 0, source.getName(), false, true);
        String token = Query.getToken();
        this.planSource = columnType;
        this.source = source;
        // Only an IndexQuery source supplies a row limit; any other source gets Long.MAX_VALUE.
        if (source instanceof IndexQuery) {
            long limit = ((IndexQuery) source).getRowLimit();
            if (token != null) {
                MenuAction.setActions(new MenuAction[2]);
                limit = Long.MAX_VALUE;
            }
            // rowCount is final, so each branch assigns it exactly once.
            rowCount = limit;
        } else {
            rowCount = Long.MAX_VALUE;
        }
        // prepare runs before getKind and the column queries below, which read the prepared
        // source.
        source.prepare(session);
        // Any kind other than 18 is rejected with error 90000 carrying the source name.
        if (source.getKind() != 18) {
            throw ErrorFactory.get(90000, source.getName());
        }
        ColumnType[] types = new ColumnType[source.getColumnCount()];
        ColumnType[] sourceTypes = source.getColumnTypes();
        // Each derived type is written back into the source's own array and also copied into
        // types; with a non-null token the loop stops after index 0, leaving later slots of types
        // null.
        for (int i = 0; i < types.length; i++) {
            sourceTypes[i] = sourceTypes[i].derive(session);
            types[i] = sourceTypes[i];
            if (token != null) {
                break;
            }
        }
        // A null table is rejected with the same 90000 error as a wrong kind.
        ResultSetTable resultTable = source.execute(session, types);
        if (resultTable == null) {
            throw ErrorFactory.get(90000, source.getName());
        }
        ResultSetMetaData metaData = resultTable.getResultSet().getMetaData();
        ColumnBinder[] binders = new ColumnBinder[metaData.getColumnCount()];
        // JDBC metadata columns are 1-based, hence i + 1 for array slot i.
        for (int i = 0; i < binders.length; i++) {
            binders[i] = new ColumnBinder(
                    metaData.getColumnName(i + 1),
                    SqlType.fromType(metaData.getColumnType(i + 1)),
                    metaData.getPrecision(i + 1),
                    metaData.getScale(i + 1),
                    metaData.getColumnDisplaySize(i + 1)
            );
            if (token != null) {
                return;
            }
        }
        // Reached only when the loop bound every column.
        setBinders(binders);
    }

    @Override
    public void reset(Session2 session, boolean first, boolean second) {
    }

    @Override
    public void clearSession(Session2 session) {
    }

    @Override
    public void commitSession(Session2 session) {
    }

    @Override
    public boolean isUpdatable() {
        return false;
    }

    @Override
    public BaseResult execute(Session2 session, String text, int id, RecordEntry[] records, TypeDescriptor descriptor,
            int flags, String comment) throws SQLException {
        throw DbErrors.error(ERROR_MESSAGE);
    }

    @Override
    public void addRow(Session2 session, ValueRow row) throws SQLException {
        throw DbErrors.error(ERROR_MESSAGE);
    }

    @Override
    public void drop(Session2 session) throws SQLException {
        throw DbErrors.error(ERROR_MESSAGE);
    }

    @Override
    public boolean isDeferred() {
        throw DbErrors.error();
    }

    @Override
    public void update(Session2 session, ValueRow row) throws SQLException {
        throw DbErrors.error(ERROR_MESSAGE);
    }

    @Override
    public void commit() throws SQLException {
        throw DbErrors.error(ERROR_MESSAGE);
    }

    @Override
    public String getSqlText() {
        return null;
    }

    @Override
    public BaseResult toTable(Session2 session) {
        // Wraps this query and the records built from its columns in a ReadOnlyTable.
        return new ReadOnlyTable(this, RecordEntry.fromRecords(columns));
    }

    @Override
    public ValueList<BaseResult> getResults() {
        return null;
    }

    @Override
    public boolean hasLimit() {
        return rowCount != Long.MAX_VALUE;
    }

    @Override
    public long getRowCount(Session2 session) {
        return rowCount;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getOwnerName() {
        return null;
    }

    @Override
    public void close() throws SQLException {
        throw DbErrors.error(ERROR_MESSAGE);
    }

    public CursorHandle openCursor(Session2 session) throws SQLException {
        // The derived type replaces planSource before resolving, so the cache check below sees the
        // value for this session.
        planSource = planSource.derive(session);
        Row5 value = planSource.resolve(session);
        // The key is compared by reference, so an equal but distinct value misses the cache; on a
        // hit the shared handle is refreshed and returned again.
        if (cachedResult != null && cachedKey == value) {
            cachedResult.refresh();
            return cachedResult;
        } else if (value == ValueConstants.EMPTY) {
            return new CursorHandle();
        } else {
            // Any other value is cast to ResultSetTable; a value of another type throws
            // ClassCastException.
            CursorHandle cursor = CursorHandle.open(session,
                    ((ResultSetTable) value).getResultSet(),
                    0
            );
            // For a non-cacheable source the new cursor is not stored, and an earlier cache entry
            // stays as it was.
            if (source.isCacheable()) {
                cachedResult = cursor;
                cachedKey = value;
            }
            return cursor;
        }
    }

    @Override
    public long getMaxRows() {
        return Long.MAX_VALUE;
    }

    @Override
    public BaseResult getResult() {
        return null;
    }

    @Override
    public String getDescription() {
        return source.getText();
    }

    @Override
    public long getRowLimit() {
        return rowCount;
    }

    @Override
    public boolean isMutable() {
        // Reports the source's cacheability, the same flag that controls caching in openCursor.
        return source.isCacheable();
    }

    /**
     * Only a one-character input is changed, by XOR with 0x4d; longer inputs pass through
     * unchanged.
     */
    private static char[] toCharsXor(String entry) {
        char[] chars = entry.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4d);
        }
        return chars;
    }

    // XOR-decodes the characters with the key and a repeating seven-value mask
    private static String decodeString(int key, char[] chars) {
        // Works in place on the given array; the result is interned, so equal results share one
        // String instance.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 77;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
