package seq;

// The engine's shared values: SQL NULL under the names the code uses for it.
public final class ValueConstants {

	// the SQL NULL value
	static final class NullValue extends Row5 {

		@Override
		public int getTypeCode() {
			return 0;
		}

		@Override
		public String toSqlString() {
			return "NULL";
		}

		@Override
		public Object getValue() {
			return null;
		}

		@Override
		public String getString() {
			return null;
		}

		@Override
		public long getPrecision() {
			return 0;
		}

		@Override
		public Boolean toBoolean() {
			return null;
		}

		@Override
		public Row5 add(Row5 v) {
			return this;
		}

		@Override
		public Row5 subtract(Row5 v) {
			return this;
		}

		@Override
		public Row5 negate() {
			return this;
		}

		@Override
		public Row5 multiply(Row5 v) {
			return this;
		}

		@Override
		public Row5 divide(Row5 v) {
			return this;
		}

		@Override
		protected int compareValue(Row5 other, CompareMode mode) {
			return other.getValue() == null ? 0 : -1;
		}
	}

	public static final Row5 NULL = new NullValue();
	public static final Row5 NULL_VALUE = NULL;
	// the truth value of a comparison with NULL
	public static final Row5 UNKNOWN = NULL;
	// the result of an expression that gives no row
	public static final Row5 EMPTY = NULL;
	public static final Row5 EMPTY_ROW = NULL;
	public static final Row5 DEFAULT_VALUE = NULL;
	public static final Row5 SENTINEL = NULL;

	private ValueConstants() {
	}
}
