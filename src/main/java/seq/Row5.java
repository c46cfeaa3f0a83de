/*
 * Base of the engine's values. Its methods mostly forward to one another, so a kind of value need
 * only give its type code, SQL text and Java object, and it gets text, numbers, bytes, booleans
 * and timestamps derived from that object. Conversion to another type goes through
 * SqlType.convert, and comparison first brings both values to the higher of their two types. A
 * small shared cache lets equal values be replaced by one instance. Arithmetic throws unless a
 * kind of value overrides it.
 */
package seq;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public abstract class Row5 {

	/**
	 * A slot is chosen by masking the hash with length minus one, so the length must stay a power
	 * of two.
	 */
	private static final Row5[] cached = new Row5[1024];

	protected static int[] getTable() {
		return null;
	}

	// obfuscator flag holder: null keeps the normal path
	public static int[] getFlags() {
		return null;
	}

	// gives the equal value already in the cache, else keeps this one
	public static Row5 cache(Row5 v) {
		// Example: a hash of 1030 gives 1030 & 1023 = 6, and the mask also keeps negative hashes
		// within 0..1023.
		int i = v.hashCode() & (cached.length - 1);
		Row5 c = cached[i];
		// The class check keeps equal values of different kinds from standing in for one another.
		if (c != null && c.getClass() == v.getClass() && c.equals(v)) {
			return c;
		}
		// On a miss or a collision the new value takes the slot and drops the one that was there.
		cached[i] = v;
		return v;
	}

	public static Row5 intern(Row5 v) {
		return cache(v);
	}

	// a kind of value gives one of each pair: getTypeCode or getType,
	// toSqlString or getSQL, getValue or getObject

	public int getTypeCode() {
		return getType();
	}

	public String toSqlString() {
		return getSQL();
	}

	public Object getValue() {
		return getObject();
	}

	public int getType() {
		return getTypeCode();
	}

	public String getSQL() {
		return toSqlString();
	}

	public String getSql() {
		return getSQL();
	}

	// the value as it is written to the statement log
	public String getTraceSql() {
		return getSQL();
	}

	public Object getObject() {
		return getValue();
	}

	public String getDisplayText() {
		return toDisplayString();
	}

	// an estimate of the bytes the value takes in memory
	public int getMemorySize() {
		// Two bytes per character plus a fixed 24, so "abc" gives 30.
		String s = getString();
		return 24 + (s == null ? 0 : 2 * s.length());
	}

	/** The value as a value of the given type. */
	public Row5 convertTo(int type) throws SQLException {
		// The same type gives this value back unchanged; otherwise the Java object is converted.
		return type == getTypeCode() ? this : SqlType.convert(null, getValue(), type);
	}

	public Row5 at(int type) throws SQLException {
		return convertTo(type);
	}

	public int getSqlType() {
		return getTypeCode();
	}

	public int getRank() {
		return getTypeCode();
	}

	public String toDisplayString() {
		return toSqlString();
	}

	public Object copy() {
		return getValue();
	}

	public String formatValue() {
		Object v = getValue();
		return v == null ? null : v.toString();
	}

	public String toText() {
		return formatValue();
	}

	public String getString() {
		return toText();
	}

	public long getPrecision() {
		String s = getString();
		return s == null ? 0 : s.length();
	}

	public int getScale() {
		return 0;
	}

	public byte[] getBytes() {
		Object v = getValue();
		// A byte array value is returned as it is, without copying; any other value gives the
		// UTF-8 bytes of its text.
		if (v == null || v instanceof byte[]) {
			return (byte[]) v;
		}
		return getString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public byte[] getBytesCopy() {
		byte[] b = getBytes();
		return b == null ? null : ByteCodec.copy(b);
	}

	public String toHexString() {
		byte[] b = getBytes();
		return b == null ? null : ByteCodec.toHex(b);
	}

	public long length() {
		return getPrecision();
	}

	// the bytes the value takes when stored
	public int getSize() {
		byte[] b = getBytes();
		// Four bytes are added to the value's bytes, so "abc" gives 4 + 3 = 7.
		return 4 + (b == null ? 0 : b.length);
	}

	public int getDisplaySize() {
		String s = getString();
		return s == null ? 0 : s.length();
	}

	public double doubleValue() {
		Object v = getValue();
		// A value that is not a number is parsed from its trimmed text, so text that is not a
		// number throws NumberFormatException.
		return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(getString().trim());
	}

	public int getInt() {
		Object v = getValue();
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(getString().trim());
	}

	public int asInt() {
		return getInt();
	}

	public long getLongValue() {
		Object v = getValue();
		return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(getString().trim());
	}

	public int signum() {
		double d = doubleValue();
		return d == 0 ? 0 : (d < 0 ? -1 : 1);
	}

	public Boolean toBoolean() {
		Object v = getValue();
		if (v == null || v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			// Any nonzero number is true; text gives true only for "true" in any letter case, and
			// false for anything else.
			return ((Number) v).doubleValue() != 0;
		}
		return Boolean.valueOf(getString().trim());
	}

	public Timestamp getTimestamp() {
		Object v = getValue();
		if (v == null || v instanceof Timestamp) {
			return (Timestamp) v;
		}
		if (v instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) v).getTime());
		}
		// The text must be in the JDBC timestamp escape form, or Timestamp.valueOf throws
		// IllegalArgumentException.
		return Timestamp.valueOf(getString().trim());
	}

	/** The error a kind of value throws for an operation it does not have. */
	protected UnsupportedOperationException unsupportedOperation() {
		return ErrorFactory.unsupportedOperation();
	}

	public Row5 add(Row5 v) {
		throw ErrorFactory.unsupported();
	}

	public Row5 subtract(Row5 v) {
		throw ErrorFactory.unsupported();
	}

	public Row5 negate() {
		throw ErrorFactory.unsupported();
	}

	public Row5 multiply(Row5 v) {
		throw ErrorFactory.unsupported();
	}

	public Row5 divide(Row5 v) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	public Row5 roundNanos(boolean strict, int scale) throws SQLException {
		// Returns this unchanged unless a kind of value with a precision overrides it.
		return this;
	}

	public Row5 truncate(long precision) {
		return this;
	}

	public void set(PreparedStatement prep, int index) throws SQLException {
		// set, setParameter, bind and bindTo each forward to the next and end in setObject with
		// the Java object, so overriding one of them changes binding for every call above it in
		// that chain.
		setParameter(prep, index);
	}

	public void setParameter(PreparedStatement prep, int index) throws SQLException {
		bind(prep, index);
	}

	public void bind(PreparedStatement prep, int index) throws SQLException {
		bindTo(prep, index);
	}

	public void bindTo(PreparedStatement prep, int index) throws SQLException {
		prep.setObject(index, getValue());
	}

	/** Orders the values: NULL before any other; values of two types are compared as the higher type. */
	public int compareTo(Row5 other, CompareMode mode) throws SQLException {
		// Identity is checked first, then NULL, which must be the single instance
		// ValueConstants.NULL.
		if (this == other)
			return 0;
		if (this == ValueConstants.NULL)
			return -1;
		if (other == ValueConstants.NULL)
			return 1;
		if (getType() == other.getType())
			return compareValue(other, mode);
		// Example: for types 4 and 6, both values are converted to type 6 before they are
		// compared.
		int type = Math.max(getType(), other.getType());
		return convertTo(type).compareValue(other.convertTo(type), mode);
	}

	// compares with a value of the same type
	protected int compareValue(Row5 other, CompareMode mode) throws SQLException {
		Object a = getValue(), b = other.getValue();
		// Objects of the same Comparable class are compared directly, with the result reduced to
		// -1, 0 or 1; otherwise the SQL texts are compared, through the mode when one is given.
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return Integer.signum(((Comparable) a).compareTo(b));
		}
		return mode == null ? toSqlString().compareTo(other.toSqlString())
				: mode.compareString(toSqlString(), other.toSqlString(), false);
	}
}
