/*
 * Boolean engine value with only two instances, TRUE and FALSE, because the constructor is private
 * and of() hands out the shared ones.
 */
package seq;

/**
 * The boolean values of the engine: there are two, shared.
 */
public final class BoolValues extends Row5 {
	public static final BoolValues TRUE = new BoolValues(true);
	public static final BoolValues FALSE = new BoolValues(false);

	private final boolean value;

	private BoolValues(boolean value) {
		this.value = value;
	}

	/**
	 * Both negate and callers come through here, so no third instance is ever made.
	 */
	public static BoolValues of(boolean b) {
		return b ? TRUE : FALSE;
	}

	@Override
	public int getTypeCode() {
		return 1;
	}

	@Override
	public int getSqlType() {
		return java.sql.Types.BOOLEAN;
	}

	@Override
	public String toSqlString() {
		return value ? "TRUE" : "FALSE";
	}

	@Override
	public Object getValue() {
		return Boolean.valueOf(value);
	}

	@Override
	public Row5 negate() {
		return of(!value);
	}

	@Override
	public Boolean toBoolean() {
		return Boolean.valueOf(value);
	}

	@Override
	public boolean equals(Object o) {
		// This compares by value rather than identity, and gives the same answer that identity
		// would for the two shared instances.
		return o instanceof BoolValues && ((BoolValues) o).value == value;
	}

	@Override
	public int hashCode() {
		return value ? 1 : 0;
	}
}
