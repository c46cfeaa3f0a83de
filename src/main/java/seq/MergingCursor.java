/*
 * Iterates store rows that meet a set of conditions. initialize must run before open, because open
 * reads the schema and the per-column flags. open resets all state and folds the conditions into
 * lower and upper bound rows, or into a list or cursor of key values to probe one at a time. With
 * no key lookup, it opens one range at once. Otherwise next() opens a single-key range per key
 * through stepForward and feedKey, moving to the next key when a range runs out. getKey and getRow
 * delegate to that current range.
 */
package seq;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Opens a range over a store using bounds derived from the given conditions.
 * A condition that supplies several values for one column is instead looked up
 * value by value.
 */
public class MergingCursor implements Cursor3 {
    private Session2 conn;
    private Store store;
    private Query schema;
    private RecordEntry[] columnFlags;

    private boolean done;

    private Row4 minRow;
    private Row4 maxRow;

    private Cursor3 current;

    private ColumnBinder index;
    private int position;
    private Row5[] keys;
    private ResultCursor2 pendingKeys;
    private HashSet<Row5> seen;

    public void initialize(Store store) {
        this.store = store;
        this.schema = store.getSchema();

        ColumnBinder[] cols = this.schema.getColumns();
        // One slot per schema column; open treats a null slot as an unflagged column.
        this.columnFlags = new RecordEntry[cols.length];

        RecordEntry[] mvccCols = store.getColumnFlags();
        if (mvccCols != null) {
            for (int i = 0; i < cols.length; i++) {
                int targetPos = store.indexOf(cols[i]);
                if (targetPos == 0) {
                    this.columnFlags[i] = mvccCols[targetPos];
                }
            }
        }
    }

    public void open(Session2 conn, ValueList<SqlExpression> conditions) throws SQLException {
        this.conn = conn;
        done = false;
        maxRow = null;
        minRow = null;
        keys = null;
        pendingKeys = null;
        seen = new HashSet<>();

        Iterator<SqlExpression> e;
        for (e = conditions.iterator(); e.hasNext(); ) {
            SqlExpression entry = (SqlExpression) e.next();
            if (entry.isWildcard()) {
                done = true;
                break;
            }
            ColumnBinder col = entry.getSource();

            // A key-list or key-cursor condition is taken only if no bound has been set yet.
            if (entry.getKind() == 9) {
                if ((minRow != null) || (maxRow != null)) continue;
                index = col;
                keys = entry.resolveAll(conn);
                position = 0;
                continue;
            }
            if (entry.getKind() == 10) {
                if ((minRow != null) || (maxRow != null)) continue;
                index = col;
                pendingKeys = entry.resolveTree(conn);
                continue;
            }

            Row5 val = col.bind(entry.resolveSingle(conn));
            boolean matchMin = entry.isScalar();
            boolean matchMax = entry.isGrouped();
            int pos = col.getColumnIndex();

            RecordEntry mvcc = columnFlags[pos];
            // Flag bit 0x1 swaps the bounds, so a scalar condition on that column narrows maxRow
            // instead of minRow.
            if ((mvcc != null) && ((mvcc.flags & 0x1) != 0)) {
                boolean tmp = matchMin;
                matchMin = matchMax;
                matchMax = tmp;
            }

            if (matchMin) minRow = mergeRow(minRow, pos, val, true);
            if (matchMax) maxRow = mergeRow(maxRow, pos, val, false);

            // Any bound condition drops a pending key lookup, so a later bound overrides an
            // earlier kind 9 or 10 condition.
            if (matchMin || matchMax) {
                index = null;
                keys = null;
                pendingKeys = null;
            }
            // A SENTINEL value that sets both bounds marks the cursor done, and no range is
            // opened.
            if ((matchMin) && (matchMax) && (val == ValueConstants.SENTINEL)) {
                done = true;
            }
        }

        // With a key lookup pending, opening the range is left to next().
        if ((index == null) && (!done)) {
            this.current = this.store.openRange(conn, this.minRow, this.maxRow);
        }
    }

    private Row4 mergeRow(Row4 current, int col, Row5 val, boolean isMin) throws SQLException {
        if (current == null) {
            current = this.schema.createRow();
        } else {
            // pickBound keeps the tighter bound: with lower bounds 5 then 8, 8 is kept; with upper
            // bounds 5 then 8, 5 is kept.
            val = pickBound(current.getValue(col), val, isMin);
        }
        current.setValue(col, val);
        return current;
    }

    private Row5 pickBound(Row5 existing, Row5 incoming, boolean isMin) throws SQLException {
        // A null on either side yields the other value unchanged.
        if (existing == null) return incoming;
        if (incoming == null) return existing;
        int cmp = existing.compareTo(incoming, this.schema.getDatabase().getCollation());
        if (!isMin) {
            cmp = -cmp;
        }
        return cmp > 0 ? existing : incoming;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public Row4 getKey() throws SQLException {
        return this.current.getKey();
    }

    @Override
    public Row4 getRow() throws SQLException {
        return this.current.getRow();
    }

    @Override
    public boolean next() throws SQLException {
        // Returns false only when stepForward can open no further range; an exhausted range just
        // advances to the next key.
        for (;;) {
            if (current == null) {
                stepForward();
                if (this.current == null) return false;
            }
            if (this.current.next()) return true;
            current = null;
        }
    }

    private void stepForward() throws SQLException {
        // Array keys are used in order and are not deduplicated; cursor keys are checked against
        // seen.
        if (keys != null) {
            if (position >= keys.length) return;
            Row5 k = keys[(position++)];
            feedKey(k);
            return;
        }
        if (pendingKeys == null) return;

        while (pendingKeys.next()) {
            Row5 v = pendingKeys.getValues()[0];
            Row5 bound = index.bind(v);
            // HashSet.add returns false for a bound value already fed, so each distinct key opens
            // only one range.
            if (seen.add(bound)) {
                feedKey(bound);
                return;
            }
        }
    }

    /**
     * Writes the key into minRow at the index column and uses minRow as both bounds, so the range
     * holds only that key. The same row is reused and overwritten for each key.
     */
    private void feedKey(Row5 k) throws SQLException {
        Row5 val = index.bind(k);
        int pos = index.getColumnIndex();
        if (minRow == null) {
            minRow = this.schema.createRow();
        }
        minRow.setValue(pos, val);
        current = this.store.openRange(this.conn, this.minRow, this.minRow);
    }

    @Override
    public boolean rejectMutation() {
        // Always throws.
        throw ErrorFactory.unsupportedOperation();
    }
}
