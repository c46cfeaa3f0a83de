package seq;

/**
 * The result a command keeps open for its statement: the rows of a query,
 * closed when the statement runs again or is closed.
 */
public interface QueryResult extends ResultCursor2 {
}
