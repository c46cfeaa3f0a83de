package seq;

import java.sql.SQLException;

/**
 * Holds a nested query specification for retrieval as a single-valued result
 * in expression contexts. Enables deferred evaluation of subqueries.
 */
public class QueryWrapper extends ColumnType {
    /** Source query holder */
    private FilterDelegate source;

    /**
     * Initializes wrapper for a deferred nested query
     * @param source The nested query expression to be evaluated later
     */
    public QueryWrapper(FilterDelegate source) {
        this.source = source;
    }

    /**
     * Evaluates the nested query at runtime and returns the corresponding value.
     * More than one row raises error 90053; no rows give the NULL value.
     * A single column gives its value, several columns a combined value.
     * Automatically closes the result cursor after retrieval.
     *
     * @param owner The session initiating the query evaluation
     * @return A Value representing either the scalar result or a combined multi-column value
     * @throws SQLException Delegates potential errors from query execution
     */
    @Override
    public Row5 resolve(Session2 owner) throws SQLException {
        source.prepare(owner);
        MenuAction[] cacheSetting = ColumnType.getCache();
        ResultCursor2 results = source.execute(2);
        try {
            Row5 result;
            int rows = results.getRowCount();
            try {
                if (rows > 1) {
                    throw ErrorFactory.create(90053);
                }
            } catch (SQLException e) {
                throw wrapSql(e);
            }
            if (rows <= 0) {
                result = ValueConstants.NULL_VALUE;
                if (cacheSetting == null) {
                    return result;
                }
            }
            results.next();
            Row5[] data = results.getValues();
            int cols = results.getColumnCount();
            if (cols == 1) {
                result = data[0];
                if (cacheSetting == null) {
                    return result;
                }
            }
            result = ValueUtil.combine(data);
            return result;
        } finally {
            results.close();
        }
    }

    /**
     * Retrieves the size requirement for this expression
     * @return The size of the inner column type
     */
    @Override
    public int getSize() {
        return getInner().getSize();
    }

    /**
     * Passes the binding on to the nested query at the next position
     * @param source The object to bind
     * @param var The position, increased by one for the nested query
     * @throws SQLException If binding fails
     */
    @Override
    public void bind(Columned source, int var) throws SQLException {
        this.source.bind(source, var + 1);
    }

    /**
     * Resets the nested query and returns this expression
     * @param session The session context for derivation
     * @return This expression
     * @throws SQLException If derivation fails
     */
    @Override
    public ColumnType derive(Session2 session) throws SQLException {
        source.reset();
        return this;
    }

    /**
     * Passes the flush on to the nested query
     * @param source The index
     * @param update The flag passed on to the nested query
     */
    @Override
    public void flush(Index source, boolean update) {
        this.source.flush(source, update);
    }

    /**
     * Retrieves the width requirement from the inner query type
     * @return The width requirement
     */
    @Override
    public int getWidth() {
        return getInner().getWidth();
    }

    /**
     * Retrieves the timestamp from the inner query type
     * @return The timestamp value
     */
    @Override
    public long getTimestamp() {
        return getInner().getTimestamp();
    }

    /**
     * Retrieves the flags from the inner query type
     * @return The flags value
     */
    @Override
    public int getFlags() {
        return getInner().getFlags();
    }

    /**
     * Constructs a type name representation including the inner query text
     * @return Type name in format "(query_text)"
     */
    @Override
    public String getTypeName() {
        return "(" + source.getQueryText() + ")";
    }

    /**
     * Validates the inner query
     * @param session The session for validation
     * @throws SQLException If validation fails
     */
    @Override
    public void validate(Session2 session) throws SQLException {
        source.validate(session);
    }

    /**
     * Retrieves the inner column type from the query's children
     * @return The inner column type
     */
    private ColumnType getInner() {
        return (ColumnType) source.getChildren().get(0);
    }

    /**
     * Checks whether the nested query accepts the given argument
     * @return Result of the nested query's check
     */
    @Override
    public boolean accepts(RunStats source) {
        return this.source.accepts(source);
    }

    /**
     * Retrieves the source query delegate
     * @return The source query delegate
     */
    public FilterDelegate getSource() {
        return source;
    }

    /**
     * Calculates the type code based on the inner query's selectivity
     * @return The type code value
     */
    @Override
    public int getCode() {
        return 10 + (int) (10.0 * source.getSelectivity());
    }

    private static SQLException wrapSql(SQLException e) {
        return e;
    }
}
