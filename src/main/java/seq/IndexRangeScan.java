/*
 * Read-only, unordered row source that serves scans by opening cursors on an IndexAccess, turning
 * row bounds into long keys. The constructor requires the catalog to be enabled and the table id
 * to be non-negative. It registers the scan with the database profile, and also attaches it to the
 * session when mode is -1. close resets the index row count to -1 and detaches the scan from the
 * session's database profile. Cost, row count and size all come from the index.
 */
package seq;

import java.sql.SQLException;

/**
 * Scan an index.
 */
public class IndexRangeScan extends AbstractResult implements ScanListener {

    private final IndexAccess index;

    public IndexRangeScan(RowSource2 rowSource, int tableId, String tableName,
                     TypeDescriptor filter, IndexAccess ndx, int mode,
                     Session2 session) throws SQLException {

             // The column list is built from an empty binder array, so the scan declares no
             // columns of its own.
             RecordEntry[] iCols = RecordEntry.fromRecords(new ColumnBinder[] {});

        initialize(rowSource, tableId, tableName, iCols, filter);
        index = ndx;
        // Both conditions must hold; otherwise the constructor throws an error carrying the table
        // name before any registration happens.
        if (catalog.isEnabled() && tableId >= 0) {
            QueryProfile am = catalog.getDatabase().getProfile();
            am.register(this);
            if (mode == -1) {
                am.attach(this, session);
            }
        } else {
            throw ErrorFactory.error("" + tableName);
        }
    }

    @Override
    public Cursor3 scanAll(Session2 session, boolean before) throws SQLException {

        String[] names = BaseResult.getNames();
        Cursor3 cs;
        // With before set, a full-range cursor from Long.MIN_VALUE to Long.MAX_VALUE is opened,
        // but it is replaced by a cursor on the index's current id alone when
        // BaseResult.getNames() is non-null; without before, only the current id is covered.
        if (before) {
            cs = index.openCursor(session, Long.MIN_VALUE, Long.MAX_VALUE, false);
            if (names != null) {
                long lid = index.currentId();
                cs = index.openCursor(session, lid, lid, false);
            }
        } else {
            long lid = index.currentId();
            cs = index.openCursor(session, lid, lid, false);
        }
        // Only the cursor that is finally kept is started; scan returns its cursor without calling
        // start.
        cs.start();
        return cs;
    }

    @Override
    public Cursor3 scan(Session2 session, Row4 min, Row4 max)
    throws SQLException {

        // toKey gets Long.MIN_VALUE and Long.MAX_VALUE as the defaults for the low and high ends
        // of the range.
        long low = index.toKey(min, Long.MIN_VALUE);
        long high = index.toKey(max, Long.MAX_VALUE);
        return index.openCursor(session, low, high, false);
    }

    @Override
    public Cursor3 scanDescending(Session2 session, Row4 min, Row4 max) {
        throw ErrorFactory.unsupported();
    }

    @Override
    public int getOrderPosition(ColumnBinder order) {

        return index.positionOf(order);
    }

    @Override
    public double estimateCost(Session2 session, int log[]) {

        // The cost is ten times costOf applied to the index row count; for example, if costOf
        // yields 4, the estimate is 40.
        return 10L * costOf(log, index.rowCount(session));
    }

    @Override
    public void prepare(Session2 session) {

        ;
    }

    @Override
    public void rowDeleted(Session2 session, ValueRow row) {

        ;
    }

    @Override
    public boolean isOrdered() {
        return false;
    }

    @Override
    public void rowInserted(Session2 session, ValueRow row) {

        ;
    }

    @Override
    public void release() {

        ;
    }

    @Override
    public void close(Session2 session) throws SQLException {

        // The row count is reset to -1 before detaching, and the detach uses the session's
        // database profile rather than the catalog's.
        index.setRowCount(-1);
        session.getDatabase().getProfile().detach((ScanListener)this, session);
    }

    @Override
    public void finish(Session2 session) {

        ;
    }

    @Override
    public void refresh() {

        ;
    }

    /**
     * Row count depends on the session, whereas size reports the index's entry count.
     */
    public long rowCount(Session2 session) {

        return index.rowCount(session);
    }

    public long size() {

        return index.entryCount();
    }

    @Override
    public boolean isUpdatable() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

}
