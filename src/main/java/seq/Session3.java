/*
 * Wraps one fixed Row5 as a constant Expression: resolve and derive hand back the same value and
 * object, and the size, width, flags and timestamp queries read its type, display size, scale and
 * precision.
 */
package seq;

/**
 * An expression that stands for one value. DEFAULT in an UPDATE or INSERT is
 * its own instance, told apart by identity.
 */
public class Session3 extends Expression {
	private static final Session3 NULL = new Session3(ValueConstants.NULL);
	/**
	 * Holds the same NULL value as the shared NULL instance but is a separate object, so
	 * isNullable is true for it as well and only the identity check in getTypeName sets it apart.
	 */
	private static final Session3 DEFAULT = new Session3(ValueConstants.NULL);

	private final Row5 value;

	private Session3(Row5 value) {
		this.value = value;
	}

	public static Session3 of(Row5 value) {
		// The test is by identity, so each ValueConstants.NULL argument maps to the shared NULL
		// instance and never to DEFAULT, while any other value gets a new instance on each call.
		return value == ValueConstants.NULL ? NULL : new Session3(value);
	}

	public static Session3 getDefault() {
		return DEFAULT;
	}

	@Override
	public Row5 resolve(Session2 session) {
		return value;
	}

	// a constant costs nothing to evaluate
	@Override
	public int getCode() {
		return 0;
	}

	@Override
	public int getSize() {
		return value.getType();
	}

	@Override
	public boolean accepts(RunStats stats) {
		return true;
	}

	@Override
	public Expression derive(Session2 session) {
		return this;
	}

	@Override
	public String getTypeName() {
		return this == DEFAULT ? "DEFAULT" : value.toSqlString();
	}

	@Override
	public int getWidth() {
		return value.getDisplaySize();
	}

	@Override
	public int getArity() {
		return 0;
	}

	@Override
	public int getFlags() {
		return value.getScale();
	}

	@Override
	public long getTimestamp() {
		return value.getPrecision();
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public boolean isNullable() {
		// Identity comparison: only the ValueConstants.NULL object counts as nullable, which
		// covers both the NULL and DEFAULT instances.
		return value == ValueConstants.NULL;
	}

	@Override
	public void flush(Index index, boolean limit) {
	}

	@Override
	public void validate(Session2 session) {
	}

	@Override
	public void bind(Columned table, int rnum) {
	}
}
