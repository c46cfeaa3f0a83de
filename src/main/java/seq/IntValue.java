/*
 * Wraps a 32-bit int as an engine value of type code 4 and SQL type INTEGER. get shares one
 * instance for each value from 0 to 127 and makes a new one otherwise, so equality and hashing
 * compare the int, not identity.
 */
package seq;

/**
 * The 32-bit integer values of the engine; the small ones are shared.
 */
public class IntValue extends Row5 {
	/**
	 * Indexed by the value itself and filled lazily, e.g. get(5) stores its instance at slot 5.
	 */
	private static final IntValue[] small = new IntValue[128];

	private final int value;

	IntValue(int value) {
		this.value = value;
	}

	public static IntValue get(int value) {
		if (value >= 0 && value < small.length) {
			IntValue v = small[value];
			if (v == null) {
				v = small[value] = new IntValue(value);
			}
			return v;
		}
		return new IntValue(value);
	}

	@Override
	public int getTypeCode() {
		return 4;
	}

	@Override
	public int getSqlType() {
		return java.sql.Types.INTEGER;
	}

	@Override
	public String toSqlString() {
		return Integer.toString(value);
	}

	@Override
	public Object getValue() {
		return Integer.valueOf(value);
	}

	@Override
	public int getInt() {
		return value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public int signum() {
		return Integer.signum(value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IntValue && ((IntValue) o).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
