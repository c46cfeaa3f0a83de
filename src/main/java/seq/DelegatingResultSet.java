/*
 * Wraps another Visitor2 and, after each execution or row fetch on it, resynchronises the visitor
 * registered in the database under tableName. Other calls forward straight to the delegate. The
 * cursor is always reported as forward-only and not scrollable, whatever the delegate supports.
 */
package seq;

import java.sql.SQLException;

/**
 * Result that forwards to a delegate and re-syncs the cursor of the named
 * table after each execution or fetch.
 */
public class DelegatingResultSet extends Visitor2 {
    private final Visitor2 delegate;
    private final String tableName;

    public DelegatingResultSet(Database database, String query, Visitor2 rs, 
            String t) 
    {
        super(database, query);
        delegate = rs;
        this.tableName = t;
    }

    @Override
    public ValueList<? extends ParamValue> openCursor() {
        return delegate.openCursor();
    }

    /**
     * Repositions the cursor of the named table.
     */
    private void resetCursor() throws SQLException {
        Visitor2 groups = database.lookup(tableName);
        MenuAction[] bartenders = Command2.getStaticState();
        // An open table visitor is moved with fetchRow(0) and, unless Command2's static state is
        // non-null, also re-executed; a closed one is only re-executed.
        if (groups.isOpen()) {
            groups.fetchRow(0);
            if (bartenders != null) return;
        }
        groups.executeAndSync();
    }

    @Override
    public int executeAndSync() throws SQLException {
        // Calls the delegate's plain execute and returns its result only after the resync
        // completes without an exception.
        int result = delegate.execute();
        resetCursor();
        return result;
    }

    @Override
    public ResultCursor2 fetchRow(int direction) throws SQLException {
        ResultCursor2 to = delegate.fetchRow(direction);
        resetCursor();
        return to;
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public boolean isForwardOnly() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public ResultCursor2 getRow() throws SQLException {
        return delegate.getRow();
    }
}
