/*
 * Wraps a ResultSetCursor as a table that can be read but never changed. The constructor passes
 * the cursor and fields to the base initializer. openCursor wraps a fresh cursor from the store in
 * a ResultIterator, and the size and limit queries go to the store. Insert, update, commit,
 * rollback, flush and openScanCursor each throw an SQLException built from one shared message, and
 * both isWritable and isUpdatable return false.
 */
package seq;

import java.sql.SQLException;

public class ReadOnlyTable extends BaseResult {
    private ResultSetCursor store;
    private ResultCursor2 reader;
    /**
     * Decoded once at class load and reused by every rejecting method.
     */
    private static final String errorMessage = decodeString(62, decodeChars(""));

    public ReadOnlyTable(ResultSetCursor store, RecordEntry[] fields) {
        // Initialization receives the store as an argument before the field is assigned, so the
        // base does not depend on this.store being set.
        this.initialize(store, 0, null, fields, TypeDescriptor.newPlain(true));
        this.store = store;
    }

    @Override
    public void release(Session2 session) {
    }

    @Override
    public void insert(Session2 session, ValueRow record) throws SQLException {
        throw ErrorFactory.create(errorMessage);
    }

    @Override
    public void update(Session2 session, ValueRow record) throws SQLException {
        throw ErrorFactory.create(errorMessage);
    }

    @Override
    public Cursor3 openCursor(Session2 session, Row4 row, Row4 row2) throws SQLException {
        // Each call replaces reader, so the field holds only the most recent cursor.
        reader = store.openCursor(session);
        return new ResultIterator(reader);
    }

    /**
     * Rejects keyed estimates. Otherwise the cost is a row estimate times 10: with a store limit
     * of 500 and a null headers() result, the cost is 500 * 10 = 5000. When headers() is non-null
     * or the store has no limit, the estimate is DebugFlags.defaultSize times 10.
     */
    @Override
    public double estimateCost(Session2 session, int[] key) throws SQLException {
        String[] array = BaseResult.headers();

        try {
            if (key != null) {
                throw ErrorFactory.create(errorMessage);
            }
        } catch (SQLException e) {
            // wrapSql returns its argument, so the same exception is rethrown unchanged.
            throw wrapSql(e);
        }

        long size;
        if (store.hasLimit()) {
            size = store.getRowLimit();
            if (array != null) {
                size = DebugFlags.defaultSize;
            }
        } else {
            size = DebugFlags.defaultSize;
        }

        // The long product is widened to double on return.
        return size * 10L;
    }

    @Override
    public void commit(Session2 session) throws SQLException {
        throw ErrorFactory.create(errorMessage);
    }

    @Override
    public void rollback(Session2 session) throws SQLException {
        throw ErrorFactory.create(errorMessage);
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public void flush() throws SQLException {
        throw ErrorFactory.create(errorMessage);
    }

    @Override
    public boolean isUpdatable() {
        return false;
    }

    @Override
    public Cursor3 openScanCursor(Session2 session, boolean b) throws SQLException {
        throw ErrorFactory.create(errorMessage);
    }

    /**
     * Delegates to the store with the session; this is the actual row count, unlike maxSize, which
     * reports the limit.
     */
    public long sizeOf(Session2 session) {
        return store.getRowCount(session);
    }

    public long maxSize() {
        return store.getRowLimit();
    }

    private static SQLException wrapSql(SQLException e) {
        return e;
    }

    /**
     * Only a chunk of exactly one character is XORed with 40; every other length passes through
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            char char0 = chars[0];
            int bChar = 40;
            bChar ^= char0;
            chars[0] = (char) bChar;
        }

        return chars;
    }

    /**
     * In-place XOR, with the key built from index mod 7 and xorKey; the result is interned.
     */
    private static String decodeString(int xorKey, char[] chars) {
        char[] charsB = chars;
        int charsBLen = charsB.length;
        int charsIndex = 0;

        int nextKeyMod = xorKey;

        while (charsBLen > charsIndex) {
            char replacementChar = charsB[charsIndex];
            int offsetKey = 0;

            switch (charsIndex % 7) {
            case 0:
                offsetKey = 92;
                break;
            case 1:
                offsetKey = 101;
                break;
            case 2:
                offsetKey = 107;
                break;
            case 3:
                offsetKey = 2;
                break;
            case 4:
                offsetKey = 1;
                break;
            case 5:
                offsetKey = 83;
                break;
            case 6:
                offsetKey = 40;
                break;
            }

            int internalKey = offsetKey ^ nextKeyMod;
            replacementChar ^= internalKey;
            charsB[charsIndex] = replacementChar;
            ++charsIndex;
        }

        String result = new String(charsB);
        return result.intern();
    }
}
