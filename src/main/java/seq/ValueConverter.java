/*
 * Converts a value of any class into the class engine B keeps for a JDBC type code, and turns
 * bytes into hex text and back. convert sends numbers and text through number, hex text through
 * toBytes, and bytes shown as text through toHex. Any conversion failure leaves as an
 * AppException2 with code WRONG_TYPE.
 */
package seq;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Engine B's conversions: a value to the class that holds values of a column
 * type (JDBC type codes), hexadecimal text to bytes, text to a quoted literal.
 */
public final class ValueConverter {

	// the error of a value that does not convert to the type
	static final int WRONG_TYPE = 16;

	private ValueConverter() {
	}

	public static Object convert(Object o, int type) throws AppException2 {
		// Null passes through for every type, so a NULL never fails conversion.
		if (o == null) {
			return null;
		}
		try {
			switch (type) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				// Values go through number and are cut to int: "3.7" becomes BigDecimal 3.7, then
				// 3.
				return o instanceof Integer ? o : Integer.valueOf(number(o).intValue());
			case Types.BIGINT:
				return o instanceof Long ? o : Long.valueOf(number(o).longValue());
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return o instanceof Double ? o : Double.valueOf(number(o).doubleValue());
			case Types.NUMERIC:
			case Types.DECIMAL:
				return o instanceof BigDecimal ? o : new BigDecimal(o instanceof Number ? o.toString() : o.toString().trim());
			case Types.BIT:
			case Types.BOOLEAN:
				if (o instanceof Boolean) {
					return o;
				}
				if (o instanceof Number) {
					return Boolean.valueOf(((Number) o).intValue() != 0);
				}
				// Any text other than true, in any case, gives false; "yes" becomes Boolean.FALSE.
				return Boolean.valueOf(o.toString().trim());
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				// Bytes asked for as text become their hex digits, two per byte.
				return o instanceof ByteData ? toHex(((ByteData) o).getBytes()) : o.toString();
			case Types.DATE:
				if (o instanceof java.util.Date) {
					return new Date(((java.util.Date) o).getTime());
				}
				return Date.valueOf(o.toString().trim());
			case Types.TIME:
				if (o instanceof java.util.Date) {
					return new Time(((java.util.Date) o).getTime());
				}
				return Time.valueOf(o.toString().trim());
			case Types.TIMESTAMP:
				if (o instanceof Timestamp) {
					return o;
				}
				if (o instanceof java.util.Date) {
					return new Timestamp(((java.util.Date) o).getTime());
				}
				return Timestamp.valueOf(o.toString().trim());
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				if (o instanceof ByteData) {
					return o;
				}
				if (o instanceof byte[]) {
					return new ByteData((byte[]) o, false);
				}
				return new ByteData(toBytes(o.toString()), false);
			case Types.OTHER:
				if (o instanceof SerializedData) {
					return o;
				}
				// A value that is not Serializable raises ClassCastException, which is reported as
				// WRONG_TYPE.
				return new SerializedData((java.io.Serializable) o);
			default:
				return o;
			}
		} catch (IllegalArgumentException e) {
			// NumberFormatException and the date parsers' errors are IllegalArgumentExceptions, so
			// bad text lands here.
			throw ErrorFactory2.create(WRONG_TYPE, String.valueOf(o));
		} catch (ClassCastException e) {
			throw ErrorFactory2.create(WRONG_TYPE, String.valueOf(o));
		}
	}

	private static Number number(Object o) {
		if (o instanceof Number) {
			return (Number) o;
		}
		if (o instanceof Boolean) {
			return Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
		}
		// Booleans count as 1 or 0; text is trimmed and read as a decimal, so "12" gives 12 and
		// "abc" throws NumberFormatException.
		return new BigDecimal(o.toString().trim());
	}

	public static byte[] toBytes(String hex) throws AppException2 {
		int n = hex.length();
		if ((n & 1) != 0) {
			throw ErrorFactory2.create(WRONG_TYPE, hex);
		}
		byte[] b = new byte[n / 2];
		for (int i = 0; i < b.length; i++) {
			// Each pair of characters makes one byte, high digit first: "1f" gives 1<<4 | 15 = 31,
			// and letters are accepted in either case.
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw ErrorFactory2.create(WRONG_TYPE, hex);
			}
			b[i] = (byte) (hi << 4 | lo);
		}
		return b;
	}

	static String toHex(byte[] b) {
		StringBuilder s = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking with 15 after the shift drops the sign bits, so byte -1 gives "ff" rather
			// than a negative digit.
			s.append(Character.forDigit(b[i] >> 4 & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
		}
		return s.toString();
	}

	// the text as an SQL literal: in single quotes, each quote doubled
	public static String toSourceLiteral(String s) {
		// Null gives the bare keyword NULL, and "it's" gives 'it''s'.
		if (s == null) {
			return "NULL";
		}
		StringBuilder b = new StringBuilder(s.length() + 2).append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				b.append(c);
			}
			b.append(c);
		}
		return b.append('\'').toString();
	}
}
