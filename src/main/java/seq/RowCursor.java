/*
 * Cursor over rows kept in a chain of segments, optionally capped by a row position limit.
 * Unbounded cursors just step through segments; bounded ones first run the table's row iterator,
 * then fall back to segment scanning with owner filtering against the session id.
 */
package seq;

import java.sql.SQLException;
import java.util.Iterator;

class RowCursor implements Cursor3 {

    private final Session2 transaction;
    private final boolean bounded;
    private final long limit;

    private Segment3 segment;
    private int index;
    private Iterator<ValueRow> iterator;
    private ValueRow current;

    RowCursor(Session2 transaction, Segment3 segment, int startIndex, long limit, boolean bounded) {
        this.segment = segment;
        this.index = startIndex;
        this.limit = limit;
        this.bounded = bounded;
        this.transaction = transaction;
        // Only bounded cursors get an iterator, so the iterator phase of hasNext never runs
        // otherwise.
        if (bounded) iterator = segment.table.rowIterator();
    }

    public ValueRow getCurrent() {
        return current;
    }

    public Row4 currentRow() {
        return getCurrent();
    }

    public boolean hasNext() throws SQLException {
        String[] context = BaseResult.getFlags();
        try {
            if (!bounded) {
                stepForward();
                return isWithinLimit();
            }
        } catch (SQLException e) {
            throw wrapSqlException(e);
        }
        // Pending rows of other sessions come first; then the segments are scanned
        // for rows that are unowned or owned by this session.
        while (true) {
            if (iterator != null) {
                boolean more = iterator.hasNext();
                // With flags present the iterator's answer is returned directly and current is not
                // moved.
                if (context != null) {
                    return more;
                }
                if (!more) {
                    iterator = null;
                    current = null;
                    continue;
                }
                current = iterator.next();
                if (!current.isRemoved()) continue;
                if (current.getOwnerId() != transaction.getId()) {
                    break;
                }
                if (context == null) continue;
            }
            try {
                stepForward();
                // A segment row without an owner ends the search at once, as does running off the
                // last segment.
                if (current == null || current.getOwnerId() == 0) {
                    break;
                }
                if (current.getOwnerId() != transaction.getId() && context == null) {
                    continue;
                }
                break;
            } catch (SQLException e) {
                throw wrapSqlException(e);
            }
        }
        return isWithinLimit();
    }

    /**
     * The limit is inclusive: with limit 10, a row at position 10 passes and one at 11 clears
     * current and makes hasNext false; Long.MAX_VALUE skips the position lookup.
     */
    private boolean isWithinLimit() throws SQLException {
        if (current == null) return false;
        if (limit == Long.MAX_VALUE) return true;
        long offset = segment.table.getPosition(current, Long.MAX_VALUE);
        if (offset > limit) {
            current = null;
            return false;
        }
        return true;
    }

    /**
     * Switches to the next segment at index 0 once index reaches the row count; a null next
     * segment leaves current null.
     */
    private void stepForward() throws SQLException {
        {
            if (index >= segment.getRowCount()) {
                segment = segment.getNext();
                index = 0;
                if (segment == null) {
                    current = null;
                    return;
                }
            }
            current = segment.getRow(index);
            index++;
        }
    }

    public boolean remove() {
        throw ErrorFactory.unsupported();
    }

    private static SQLException wrapSqlException(SQLException e) {
        return e;
    }
}
