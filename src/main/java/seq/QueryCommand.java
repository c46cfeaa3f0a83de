/*
 * Command that removes the rows reached through an `Index` cursor, optionally narrowed by a
 * `ColumnType` condition. `setCursor` must be called before `getUpdateCount`, `getTableName` or
 * `reset` use the cursor. `getUpdateCount` works in phases. It checks the user's right and fires
 * the before triggers, then collects every matching row. Next it passes each collected row to the
 * query's `deleteRow` and logs it, and finally runs the after-row hooks and after triggers. The
 * return value is the number of rows collected.
 */
package seq;

import java.sql.SQLException;

public class QueryCommand extends Command2 {
    /**
     * Optional condition; when null, every row the cursor reaches is taken.
     */
    private ColumnType filter;
    private Index cursor;
    private static final String[] strings;

    static {
        String[] a = new String[2];
        int idx = 0;
        String encoded = "";
        int enclen = encoded.length();
        char step = '\f';
        int p = -1;

        // Each segment's length is the character just before it, and the first length is 12. Each
        // segment is decoded with key 39 and stored in order into the two slots.
        if (enclen > 0) while (true) {
            p++;
            char[] chars = xorChars(encoded.substring(p, p + step));
            String decoded = decodeString(39, chars);
            a[idx++] = decoded;
            p += step;
            if (p >= enclen) break;
            step = encoded.charAt(p);
        }
        strings = a;
    }

    public QueryCommand(Session2 session) {
        super(session);
    }

    public void setCursor(Index ix) {
        this.cursor = ix;
    }

    public void setFilter(ColumnType filt) {
        this.filter = filt;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        // The cursor is opened and rewound before anything else, so the collect loop always starts
        // from its first row.
        this.cursor.open(this.session);
        this.cursor.reset();
        Query q = this.cursor.getQuery();
        // Only whether this is null is used: a null value makes the loops below exit early.
        String[] strs = FilterDelegate.defaults();

        // The right check and the before triggers run before any row is read, so a failure here
        // touches no rows.
        this.session.getUser().checkRight(q, 2);
        q.fireTriggers(this.session, 4, true);
        q.reset(this.session, true, false);
        ResultAccumulator rows = new ResultAccumulator(this.session);

        try {
            this.setCurrentRow(0);

            while (this.cursor.hasMore()) {
                try {
                    // The position is counted by accepted rows and is 1-based. After 2 rows are
                    // accepted, the next candidate reports 3, however many rows the filter
                    // skipped.
                    this.setCurrentRow(rows.size() + 1);
                    // A row is kept only when the condition yields exactly `Boolean.TRUE`; null or
                    // false both skip it.
                    if (this.filter != null && !Boolean.TRUE.equals(this.filter.evaluate(this.session))) {
                        continue;
                    }
                } catch (SQLException e) {
                    throw wrapException(e);
                }

                ValueRow nr = this.cursor.current();

                try {
                    if (q.isTracking()) {
                        q.beforeRow(this.session, nr, null);
                    }
                } catch (SQLException e) {
                    throw wrapException(e);
                }

                // Rows are only collected here, so the cursor is fully walked before any row is
                // passed to `deleteRow`.
                rows.add(nr);
                if (strs == null) {
                    break;
                }
            }

            int count = 0;
            rows.rewind();
            int flag;
            while (true) {
                if (rows.hasMore()) {
                    try {
                        // `count` is incremented before the mask is taken, so the first
                        // interruption check falls on the 128th row.
                        count++;
                        // check for cancellation every 128 rows
                        flag = count & 0x7f;
                        if (strs == null) {
                            break;
                        }
                        if (flag == 0) {
                            this.session.checkInterrupted();
                        }
                    } catch (SQLException e) {
                        throw wrapException(e);
                    }

                    ValueRow nr = rows.next();
                    // Each row is deleted first and then logged to the session with code 1.
                    q.deleteRow(this.session, nr);
                    this.session.logRow(q, (short) 1, nr);
                    if (strs != null) {
                        continue;
                    }
                }
                // Reached once every collected row has been processed. The after-row pass below
                // runs only when the query is tracking.
                flag = q.isTracking() ? 1 : 0;
                break;
            }

            finish:
            {
                if (flag != 0) {
                    rows.rewind();
                    while (rows.hasMore()) {
                        ValueRow nr = rows.next();
                        try {
                            q.afterRow(this.session, nr, null, false);
                            if (strs == null) {
                                break finish;
                            }
                        } catch (SQLException e) {
                            throw wrapException(e);
                        }
                    }
                }
                // After triggers fire only after the after-row pass has finished.
                q.fireTriggers(this.session, 4, false);
            }

            // The count is the number of collected rows, and every one of them has been passed to
            // `deleteRow`.
            return rows.size();
        } finally {
            // Releases the collected rows even when a trigger, deletion or interruption check
            // throws.
            rows.release();
        }
    }

    @Override
    public String getTableName() {
        StringBuilder sb = new StringBuilder();
        String[] strs = strings;
        // The description starts with the first stored string and the cursor's description. The
        // filter's formatted type name, preceded by the second string, is added only when a filter
        // is set.
        sb.append(strs[0]).append(this.cursor.describe(false));
        if (this.filter != null) {
            sb.append(strs[1]).append(SqlStrings.format(this.filter.getTypeName()));
        }

        return sb.toString();
    }

    @Override
    public void reset() throws SQLException {
        try {
            // The filter is bound to the cursor, replaced by its derived form, and then written
            // for the cursor. This happens before the cursor is opened below.
            if (this.filter != null) {
                this.filter.bind(this.cursor, 0);
                this.filter = this.filter.derive(this.session);
                this.filter.write(this.session, this.cursor);
            }
        } catch (SQLException e) {
            throw wrapException(e);
        }

        // Opens a fresh cursor in mode 1, attaches it to the index and then releases the index.
        ResultCursor2 ic = this.cursor.openFor(this.session, 1);
        this.cursor.attach(ic);
        this.cursor.release();
    }

    @Override
    public boolean hasResult() {
        return true;
    }

    @Override
    public QueryResult query() {
        return null;
    }

    private static SQLException wrapException(SQLException se) {
        // Returns the same exception unchanged.
        return se;
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        // A one-character array has its character XORed with 'Q'; longer arrays are returned as
        // they came.
        if (c.length < 2) c[0] ^= 'Q';

        return c;
    }

    /**
     * XORs each character in place with `k ^ mask`, where `mask` cycles through seven constants by
     * position modulo 7, and returns the interned result.
     */
    private static String decodeString(int k, char[] c) {
        for (int i = 0, klen = c.length; i < klen; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 81;
                    break;
            }
            c[i] = (char) (c[i] ^ (k ^ mask));
        }

        return new String(c).intern();
    }
}
