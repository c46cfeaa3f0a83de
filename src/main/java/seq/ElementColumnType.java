/*
 * resolve computes each side and compares the two under the database collation. derive simplifies
 * both sides and, when both are Session3 instances, folds the node into a constant. Every other
 * method passes its call on to both sides.
 */
package seq;

import java.sql.SQLException;

/**
 * A comparison of two expressions: equal (0), bigger or equal (1), bigger (2), smaller or equal (3),
 * smaller (4), not equal (5). Its value is true or false, or NULL when a side is NULL.
 */
public class ElementColumnType extends AbstractFilter {
	static final int EQUAL = 0, BIGGER_EQUAL = 1, BIGGER = 2, SMALLER_EQUAL = 3, SMALLER = 4, NOT_EQUAL = 5;

	/**
	 * Indexed by compareType, so the codes above must stay 0 to 5 in this order; any other code
	 * makes getTypeName throw.
	 */
	private static final String[] OPERATORS = { " = ", " >= ", " > ", " <= ", " < ", " <> " };

	private final Session2 session;
	private final int compareType;
	private ColumnType left;
	private ColumnType right;

	public ElementColumnType(Session2 session, int compareType, ColumnType left, ColumnType right) {
		this.session = session;
		this.compareType = compareType;
		this.left = left;
		this.right = right;
	}

	// the truth of the comparison of two values that are not NULL
	static boolean compare(Row5 l, Row5 r, int compareType, CompareMode mode) throws SQLException {
		// Only the sign of c matters: for c = -1, SMALLER, SMALLER_EQUAL and NOT_EQUAL give true.
		int c = l.compareTo(r, mode);
		switch (compareType) {
		case EQUAL:
			return c == 0;
		case BIGGER_EQUAL:
			return c >= 0;
		case BIGGER:
			return c > 0;
		case SMALLER_EQUAL:
			return c <= 0;
		case SMALLER:
			return c < 0;
		// Any code other than 0 to 4 lands here and is read as NOT_EQUAL.
		default:
			return c != 0;
		}
	}

	@Override
	public Row5 resolve(Session2 session) throws SQLException {
		Row5 l = left.resolve(session);
		// A NULL left side returns at once, so the right side is never resolved.
		if (l == ValueConstants.NULL) {
			return ValueConstants.NULL;
		}
		Row5 r = right.resolve(session);
		if (r == ValueConstants.NULL) {
			return ValueConstants.NULL;
		}
		return BoolValues.of(compare(l, r, compareType, session.getDatabase().getCollation()));
	}

	@Override
	public ColumnType derive(Session2 session) throws SQLException {
		left = left.derive(session);
		right = right.derive(session);
		// With both sides constant, the comparison is computed once now and the node is replaced
		// by its result.
		if (left instanceof Session3 && right instanceof Session3) {
			return Session3.of(resolve(session));
		}
		return this;
	}

	@Override
	public int getCode() {
		return left.getCode() + right.getCode() + 1;
	}

	@Override
	public boolean accepts(RunStats stats) {
		return left.accepts(stats) && right.accepts(stats);
	}

	@Override
	public String getTypeName() {
		return "(" + left.getTypeName() + OPERATORS[compareType] + right.getTypeName() + ")";
	}

	@Override
	public String describe() {
		return getTypeName();
	}

	@Override
	public void flush(Index index, boolean limit) {
		left.flush(index, limit);
		right.flush(index, limit);
	}

	@Override
	public void validate(Session2 session) throws SQLException {
		left.validate(session);
		right.validate(session);
	}

	@Override
	public void bind(Columned table, int rnum) throws SQLException {
		left.bind(table, rnum);
		right.bind(table, rnum);
	}
}
