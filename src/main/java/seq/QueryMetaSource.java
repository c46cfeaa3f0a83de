package seq;

import java.sql.SQLException;

/**
 * A function that a table reads its rows from: its name, its arguments, the
 * kind of value it returns, the result of a call, and whether the same
 * arguments always give the same result (then a result can be kept). The
 * implementations name these differently; where two names mean the same each
 * passes to the other.
 */
public interface QueryMetaSource {

	default String getName() {
		return getSource();
	}

	default String getSource() {
		return getName();
	}

	default int getColumnCount() {
		return getCount();
	}

	default int getCount() {
		return getColumnCount();
	}

	// the arguments
	Expression[] getOperands();

	default ColumnType[] getColumnTypes() {
		return getOperands();
	}

	// the kind of value the function returns
	int getFlags();

	default int getKind() {
		return getFlags();
	}

	// the text of the call
	String getTypeName();

	default String getText() {
		return getTypeName();
	}

	boolean isDeterministic();

	default boolean isCacheable() {
		return isDeterministic();
	}

	// checks the arguments
	default void prepare(Session2 session) throws SQLException {
		ColumnType[] args = getColumnTypes();
		for (int i = 0; i < args.length; i++) {
			if (args[i] != null) {
				args[i].validate(session);
			}
		}
	}

	ResultSetTable evaluateWith(Session2 session, Expression[] arguments) throws SQLException;

	// the result of a call with the given arguments
	default ResultSetTable execute(Session2 session, ColumnType[] arguments) throws SQLException {
		Expression[] args = new Expression[arguments.length];
		for (int i = 0; i < args.length; i++) {
			args[i] = (Expression) arguments[i];
		}
		return evaluateWith(session, args);
	}
}
