package seq;

import java.sql.SQLException;

/**
 * A condition on a column that an index can use: the column compared with a
 * value (equal, at least, more, at most, less), a condition that is never
 * true, or the column in a list of values or in the rows of a query.
 */
public class SqlExpression {

    static final int EQUAL = 0;
    static final int AT_LEAST = 1;
    static final int MORE = 2;
    static final int AT_MOST = 3;
    static final int LESS = 4;
    static final int NEVER = 8;
    static final int IN_LIST = 9;
    static final int IN_QUERY = 10;

    private final int kind;
    private final ColumnBinder column;
    private final ColumnType value;
    private final ColumnType[] list;
    private final FilterDelegate query;

    private SqlExpression(int kind, ColumnBinder column, ColumnType value, ColumnType[] list, FilterDelegate query) {
        this.kind = kind;
        this.column = column;
        this.value = value;
        this.list = list;
        this.query = query;
    }

    public static SqlExpression of(int kind, ColumnBinder column, ColumnType value) {
        return new SqlExpression(kind, column, value, null, null);
    }

    /** The column of the reference in the rows of the query. */
    public static SqlExpression ofTree(Row3 column, FilterDelegate query) {
        return new SqlExpression(IN_QUERY, column.getColumn(), null, null, query);
    }

    public int getKind() {
        return kind;
    }

    public ColumnBinder getSource() {
        return column;
    }

    // a condition that is never true: no row can match
    public boolean isWildcard() {
        return kind == NEVER;
    }

    // whether the condition bounds the rows from below
    public boolean isScalar() {
        return kind == EQUAL || kind == AT_LEAST || kind == MORE;
    }

    // whether the condition bounds the rows from above
    public boolean isGrouped() {
        return kind == EQUAL || kind == AT_MOST || kind == LESS;
    }

    public Row5 resolveSingle(Session2 session) throws SQLException {
        return value.resolve(session);
    }

    public Row5[] resolveAll(Session2 session) throws SQLException {
        Row5[] values = new Row5[list.length];
        for (int i = 0; i < list.length; i++) {
            values[i] = list[i].resolve(session);
        }
        return values;
    }

    // the rows of the query, all of them
    public ResultCursor2 resolveTree(Session2 session) throws SQLException {
        return query.query(0);
    }
}
