/*
 * Holds a 64-bit integer as an engine value of type code 5 and SQL BIGINT; get shares one instance
 * for each value from 0 to 255 and makes a new one for any other value.
 */
package seq;

/**
 * The 64-bit integer values of the engine; the small ones are shared.
 */
public final class LongValues extends Row5 {
	private static final LongValues[] small = new LongValues[256];

	private final long value;

	private LongValues(long value) {
		this.value = value;
	}

	public static LongValues get(long value) {
		if (value >= 0 && value < small.length) {
			int i = (int) value;
			LongValues v = small[i];
			// A shared slot is filled on first request and reused after that; equals compares
			// values, not instances.
			if (v == null) {
				v = small[i] = new LongValues(value);
			}
			return v;
		}
		return new LongValues(value);
	}

	public static LongValues of(long value) {
		return get(value);
	}

	public long getLong() {
		return value;
	}

	@Override
	public int getTypeCode() {
		return 5;
	}

	@Override
	public int getSqlType() {
		return java.sql.Types.BIGINT;
	}

	@Override
	public String toSqlString() {
		return Long.toString(value);
	}

	@Override
	public Object getValue() {
		return Long.valueOf(value);
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public int signum() {
		return Long.signum(value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LongValues && ((LongValues) o).value == value;
	}

	@Override
	public int hashCode() {
		// XORs the high 32 bits into the low ones, as Long.hashCode does: for 1L << 32 the result
		// is 1.
		return (int) (value ^ (value >>> 32));
	}
}
