package seq;

import java.sql.SQLException;

/**
 * A cursor over the rows of an index. The kinds of cursor name their steps
 * differently; each implements one name of a step and the others lead to it.
 */
public interface Cursor3 {
	// the full row at the cursor
	default ValueRow getResult() throws SQLException {
		return getCursor();
	}

	default ValueRow getCursor() throws SQLException {
		return (ValueRow) getCurrent();
	}

	// the row at the cursor, as far as the index holds it
	default Row4 getCurrent() throws SQLException {
		return getRow();
	}

	default Row4 getRow() throws SQLException {
		return getKey();
	}

	default Row4 getKey() throws SQLException {
		return getResult();
	}

	// moves to the next row; false after the last
	default boolean next() throws SQLException {
		return advance();
	}

	default boolean advance() throws SQLException {
		return hasNext();
	}

	default boolean hasNext() throws SQLException {
		return next();
	}

	default boolean previous() throws SQLException {
		throw ErrorFactory.unsupported();
	}

	// places the cursor before its first row
	default void start() throws SQLException {
	}

	default boolean isDone() {
		return false;
	}

	default boolean rejectMutation() {
		return false;
	}
}
