/*
 * Evaluates a one- or two-operand operator over child expressions, always resolving the left child
 * first and the right one only when the result still depends on it. AND, OR and NOT use
 * three-valued logic, where a NULL operand can still give a definite result. Arithmetic and
 * joining give NULL if either side is NULL. Types 3 to 5 are computed as checked long arithmetic
 * and converted back to the higher type; other types are converted to the higher type and use the
 * value's own add, subtract, multiply or divide. derive, bind, validate and flush pass on to both
 * children, skipping a missing right one.
 */
package seq;

import java.sql.SQLException;

/**
 * An operator of the first engine's statements on one or two expressions: AND, OR and NOT of conditions,
 * IS NULL and IS NOT NULL, and the arithmetic of numbers (+, -, *, /, negation) and the joining of texts (||).
 * A condition is true, false, or NULL where it cannot be told.
 */
public class OperatorExpression extends ColumnType {
	/**
	 * isCondition relies on the five logic kinds being 0 to 4, and OPERATORS is indexed by these
	 * values, so the order must not change.
	 */
	static final int AND = 0, OR = 1, NOT = 2, IS_NULL = 3, IS_NOT_NULL = 4, PLUS = 5, MINUS = 6, MULTIPLY = 7,
			DIVIDE = 8, CONCAT = 9, NEGATE = 10;
	private static final String[] OPERATORS = { " AND ", " OR ", "NOT ", " IS NULL", " IS NOT NULL", " + ", " - ",
			" * ", " / ", " || ", "- " };

	private final int kind;
	private ColumnType left;
	private ColumnType right;

	/**
	 * right is null for NOT, IS_NULL, IS_NOT_NULL and NEGATE; the tree methods below check for
	 * that.
	 */
	public OperatorExpression(int kind, ColumnType left, ColumnType right) {
		this.kind = kind;
		this.left = left;
		this.right = right;
	}

	private boolean isCondition() {
		return kind <= IS_NOT_NULL;
	}

	@Override
	public Row5 resolve(Session2 session) throws SQLException {
		Row5 l = left.resolve(session);
		switch (kind) {
		case AND: {
			Boolean a = l.toBoolean();
			// A FALSE left side ends AND without resolving right; NULL AND FALSE gives FALSE, NULL
			// AND TRUE gives NULL.
			if (Boolean.FALSE.equals(a)) {
				return BoolValues.FALSE;
			}
			Boolean b = right.resolve(session).toBoolean();
			if (Boolean.FALSE.equals(b)) {
				return BoolValues.FALSE;
			}
			return a == null || b == null ? ValueConstants.NULL : BoolValues.TRUE;
		}
		case OR: {
			Boolean a = l.toBoolean();
			// A TRUE left side ends OR without resolving right; NULL OR TRUE gives TRUE, NULL OR
			// FALSE gives NULL.
			if (Boolean.TRUE.equals(a)) {
				return BoolValues.TRUE;
			}
			Boolean b = right.resolve(session).toBoolean();
			if (Boolean.TRUE.equals(b)) {
				return BoolValues.TRUE;
			}
			return a == null || b == null ? ValueConstants.NULL : BoolValues.FALSE;
		}
		case NOT: {
			Boolean a = l.toBoolean();
			return a == null ? ValueConstants.NULL : BoolValues.of(!a.booleanValue());
		}
		case IS_NULL:
			// NULL is detected by identity with the shared ValueConstants.NULL instance, not by
			// equals.
			return BoolValues.of(l == ValueConstants.NULL);
		case IS_NOT_NULL:
			return BoolValues.of(l != ValueConstants.NULL);
		case NEGATE:
			if (l == ValueConstants.NULL) {
				return l;
			}
			int t = l.getType();
			// For types 3 to 5, the value is negated as a long and converted back to its own type;
			// other types negate themselves.
			return t >= 3 && t <= 5 ? LongValues.get(-l.getLongValue()).convertTo(t) : l.negate();
		}
		// Only PLUS, MINUS, MULTIPLY, DIVIDE and CONCAT reach here, so right is present and is
		// resolved only now.
		Row5 r = right.resolve(session);
		if (l == ValueConstants.NULL || r == ValueConstants.NULL) {
			return ValueConstants.NULL;
		}
		if (kind == CONCAT) {
			return StringValue.get(l.getString() + r.getString());
		}
		// The higher type number wins; for operand types 3 and 5 the type is 5, and the result is
		// computed through calculate.
		int type = Math.max(l.getType(), r.getType());
		if (type >= 3 && type <= 5) {
			return LongValues.get(calculate(l.getLongValue(), r.getLongValue())).convertTo(type);
		}
		l = l.convertTo(type);
		r = r.convertTo(type);
		switch (kind) {
		case PLUS:
			return l.add(r);
		case MINUS:
			return l.subtract(r);
		case MULTIPLY:
			return l.multiply(r);
		default:
			// DIVIDE is the only kind left at this point.
			return l.divide(r);
		}
	}

	// the arithmetic of whole numbers; a result too big for a BIGINT is an error
	private long calculate(long a, long b) throws SQLException {
		try {
			switch (kind) {
			case PLUS:
				return Math.addExact(a, b);
			case MINUS:
				return Math.subtractExact(a, b);
			case MULTIPLY:
				return Math.multiplyExact(a, b);
			default:
				// Checked first because long division by zero throws ArithmeticException, which
				// the catch below would report as the overflow error.
				if (b == 0) {
					throw ErrorFactory.create(22012, getTypeName());
				}
				return a / b;
			}
		} catch (ArithmeticException e) {
			// The exact methods throw on overflow, for example Long.MAX_VALUE plus 1.
			throw ErrorFactory.create(22003, getTypeName());
		}
	}

	@Override
	public ColumnType derive(Session2 session) throws SQLException {
		// The children are replaced by what they derive to; the operator itself stays.
		left = left.derive(session);
		if (right != null) {
			right = right.derive(session);
		}
		return this;
	}

	@Override
	public void bind(Columned table, int level) throws SQLException {
		left.bind(table, level);
		if (right != null) {
			right.bind(table, level);
		}
	}

	@Override
	public void validate(Session2 session) throws SQLException {
		left.validate(session);
		if (right != null) {
			right.validate(session);
		}
	}

	@Override
	public void flush(Index index, boolean limit) {
		left.flush(index, limit);
		if (right != null) {
			right.flush(index, limit);
		}
	}

	@Override
	public boolean accepts(RunStats stats) {
		return left.accepts(stats) && (right == null || right.accepts(stats));
	}

	@Override
	public int getCode() {
		// One more than the sum of the children's codes; children with codes 2 and 3 give 6.
		return left.getCode() + (right == null ? 0 : right.getCode()) + 1;
	}

	@Override
	public String getTypeName() {
		switch (kind) {
		case NOT:
		case NEGATE:
			// Gives "(NOT a)" or "(- a)"; the IS forms give "(a IS NULL)", and binary kinds give
			// "(a + b)".
			return "(" + OPERATORS[kind] + left.getTypeName() + ")";
		case IS_NULL:
		case IS_NOT_NULL:
			return "(" + left.getTypeName() + OPERATORS[kind] + ")";
		}
		return "(" + left.getTypeName() + OPERATORS[kind] + right.getTypeName() + ")";
	}

	// the type of the value: a boolean, a text, or the higher type of the numbers
	@Override
	public int getSize() {
		if (isCondition()) {
			return 1;
		}
		if (kind == CONCAT) {
			return 13;
		}
		// NEGATE has no right child, so it takes the size of the left one.
		return right == null ? left.getSize() : Math.max(left.getSize(), right.getSize());
	}

	@Override
	public int getWidth() {
		return isCondition() ? 5 : SqlType.get(getSize()).width;
	}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public long getTimestamp() {
		return isCondition() ? 1 : SqlType.get(getSize()).width;
	}
}
