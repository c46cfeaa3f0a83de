package seq;

import java.sql.SQLException;

/**
 * An index as a range cursor reads it: its table, the flags of its columns
 * (descending ones marked), where a column stands in it, and the rows
 * between two bounds.
 */
public interface Store {

    Query getSchema();

    RecordEntry[] getColumnFlags();

    // the place of the column among the index columns, -1 when the index has none
    int indexOf(ColumnBinder column);

    // a cursor over the rows from first to last (null: no bound)
    Cursor3 openRange(Session2 session, Row4 first, Row4 last) throws SQLException;
}
