package seq;

import java.sql.SQLException;

/**
 * A statement prepared on a database: its text, its parameters, and how it
 * runs: as an update (a count of rows) or as a query (the rows).
 */
public abstract class Visitor2 implements ParamSource {

    protected final Database database;
    protected final String sql;

    protected Visitor2(Database database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    /** The parameters of the statement. */
    public abstract ValueList<? extends ParamValue> openCursor();

    /** Runs the statement as an update; the count of rows changed. */
    public int execute() throws SQLException {
        return executeAndSync();
    }

    public abstract int executeAndSync() throws SQLException;

    /** Runs the statement as a query returning at most maxRows rows (0: all). */
    public abstract ResultCursor2 fetchRow(int maxRows) throws SQLException;

    /** Whether the statement is a query. */
    public abstract boolean isOpen();

    public abstract boolean isForwardOnly();

    public abstract boolean isScrollable();

    /** The columns of the rows a query returns. */
    public abstract ResultCursor2 getRow() throws SQLException;
}
