/*
 * Maps the engine's numeric type codes to JDBC types, names, display widths and Java class names,
 * and converts values between JDBC result columns, Java objects and the engine's Row5 values.
 * Every code lookup goes through get. get scans TYPES and falls back to the VARCHAR entry, so any
 * code yields a type. resolveType and kindOf go the other way, from a JDBC type or a Java class to
 * an engine code. readValue and convert choose their branch by engine code.
 */
package seq;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

// A value type of engine A: its code, the JDBC type it maps to, its name, display width and Java class.
public final class SqlType {

	public final int type;
	public final int jdbcType;
	public final String typeName;
	public final int width;
	public final String className;

	/**
	 * get scans this table in order; codes absent from it, such as 2 or 6, resolve to the VARCHAR
	 * entry at code 13.
	 */
	private static final SqlType[] TYPES = {
		new SqlType(0, Types.NULL, "NULL", 4, null),
		new SqlType(1, Types.BOOLEAN, "BOOLEAN", 5, Boolean.class.getName()),
		new SqlType(3, Types.SMALLINT, "SMALLINT", 6, Integer.class.getName()),
		new SqlType(4, Types.INTEGER, "INT", 11, Integer.class.getName()),
		new SqlType(5, Types.BIGINT, "BIGINT", 20, Long.class.getName()),
		new SqlType(7, Types.DOUBLE, "DOUBLE", 24, Double.class.getName()),
		new SqlType(12, Types.VARBINARY, "VARBINARY", Integer.MAX_VALUE, byte[].class.getName()),
		new SqlType(13, Types.VARCHAR, "VARCHAR", Integer.MAX_VALUE, String.class.getName()),
		new SqlType(18, Types.OTHER, "RESULT_SET", 400, ResultSet.class.getName()),
		new SqlType(23, Types.TIMESTAMP, "TIMESTAMP", 23, Timestamp.class.getName()),
	};

	private SqlType(int type, int jdbcType, String typeName, int width, String className) {
		this.type = type;
		this.jdbcType = jdbcType;
		this.typeName = typeName;
		this.width = width;
		this.className = className;
	}

	// the type of an engine code; an unknown code is taken as text
	public static SqlType get(int type) {
		for (SqlType t : TYPES) {
			if (t.type == type) {
				return t;
			}
		}
		// The recursion ends at once because code 13 is in the table; for example get(99) returns
		// the VARCHAR entry.
		return get(13);
	}

	public static SqlType lookup(int type) {
		return get(type);
	}

	public static String className(int type) {
		return get(type).className;
	}

	// engine code -> JDBC type
	public static int codeOf(int type) {
		return get(type).jdbcType;
	}

	public static int toSqlType(int type) {
		return codeOf(type);
	}

	// JDBC type -> engine code
	public static int resolveType(int sqlType) {
		// Several JDBC types fold into one engine code and lose their distinction: TINYINT becomes
		// BIGINT, NUMERIC and DECIMAL become DOUBLE, and DATE and TIME become TIMESTAMP.
		switch (sqlType) {
		case Types.NULL:
			return 0;
		case Types.BIT:
		case Types.BOOLEAN:
			return 1;
		case Types.SMALLINT:
			return 3;
		case Types.INTEGER:
			return 4;
		case Types.TINYINT:
		case Types.BIGINT:
			return 5;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return 7;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return 12;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return 23;
		}
		// Any JDBC type not listed above, such as CHAR or CLOB, maps to VARCHAR.
		return 13;
	}

	public static int convertSqlType(int sqlType) {
		return resolveType(sqlType);
	}

	public static int fromType(int sqlType) {
		return resolveType(sqlType);
	}

	// reads column index of the current row as a value of the engine type
	public static Row5 readValue(Session2 session, ResultSet rs, int index, int type) throws SQLException {
		Row5 v;
		switch (type) {
		case 1: {
			boolean b = rs.getBoolean(index);
			v = rs.wasNull() ? null : BoolValues.of(b);
			break;
		}
		case 3:
		case 4:
		case 5: {
			// wasNull must be called right after the getter, since getLong returns 0 for SQL NULL
			// and only wasNull tells a stored 0 from a missing value.
			long x = rs.getLong(index);
			// The long is boxed to a Long here, so convert's Number branch applies the int range
			// check for SMALLINT and INT columns.
			v = rs.wasNull() ? null : convert(session, x, type);
			break;
		}
		case 7: {
			double d = rs.getDouble(index);
			v = rs.wasNull() ? null : DoubleValue.valueOf(d);
			break;
		}
		case 23: {
			Timestamp t = rs.getTimestamp(index);
			v = t == null ? null : TimestampValue.of(t);
			break;
		}
		case 18: {
			Object o = rs.getObject(index);
			v = o instanceof ResultSet ? ResultSetTable.fromResultSet((ResultSet) o) : null;
			break;
		}
		case 12: {
			byte[] b = rs.getBytes(index);
			v = b == null ? null : bytes(b);
			break;
		}
		case 0:
			v = null;
			break;
		// Code 13 and any code without its own case are read as text.
		default: {
			String s = rs.getString(index);
			v = s == null ? null : StringValue.get(s);
		}
		}
		return v == null ? ValueConstants.NULL : v;
	}

	// a Java object as a value of the engine type
	public static Row5 convert(Session2 session, Object o, int type) throws SQLException {
		if (o == null) {
			return ValueConstants.NULL;
		}
		switch (type) {
		case 1:
			// Other objects are parsed from their trimmed text, where only true in any letter case
			// gives true; "yes" or "1" gives false.
			return BoolValues.of(o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(o.toString().trim()));
		case 3:
		case 4: {
			long x = o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString().trim());
			// Values outside int are rejected: 3000000000 cast to int gives -1294967296, which
			// differs, so an error built from code 22003 and the input text is thrown.
			if (x != (int) x) {
				throw ErrorFactory.create(22003, o.toString());
			}
			return type == 4 ? IntValue.get((int) x) : smallInt((int) x);
		}
		case 5:
			return LongValues.get(o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString().trim()));
		case 7:
			return DoubleValue.valueOf(o instanceof Number ? ((Number) o).doubleValue()
					: Double.parseDouble(o.toString().trim()));
		case 23:
			if (o instanceof java.util.Date) {
				return TimestampValue.of(new Timestamp(((java.util.Date) o).getTime()));
			}
			// Text is passed untrimmed to TimestampValue.parse; java.util.Date and its subclasses
			// such as java.sql.Timestamp take the branch above instead.
			return TimestampValue.of(TimestampValue.parse(o.toString()));
		case 12:
			return bytes(o instanceof byte[] ? (byte[]) o : ByteCodec.decode(o.toString().trim()));
		case 18:
			if (o instanceof ResultSet) {
				return ResultSetTable.fromResultSet((ResultSet) o);
			}
			break;
		}
		// Also reached for code 0, for codes without a case and for a type-18 object that is not a
		// ResultSet, so a non-null object then becomes text.
		return StringValue.get(o.toString());
	}

	// bytes as a value of the binary type; a text given for one is read as hexadecimal digits
	static Row5 bytes(byte[] b) {
		return new ByteArrayValue(b) {
			@Override
			public int getTypeCode() {
				return 12;
			}
		};
	}

	// a whole number as a value of the SMALLINT type
	static Row5 smallInt(int x) {
		// Overrides getTypeCode so the IntValue reports SMALLINT code 3; convert uses it for type
		// 3.
		return new IntValue(x) {
			@Override
			public int getTypeCode() {
				return 3;
			}
		};
	}

	// the engine type of values of a Java class
	public static int kindOf(Class<?> c) {
		if (c == Boolean.TYPE || c == Boolean.class) {
			return 1;
		} else if (c == Long.TYPE || c == Long.class || c == Integer.TYPE || c == Integer.class || c == Short.TYPE
				|| c == Short.class || c == Byte.TYPE || c == Byte.class) {
			// Integer, Short and Byte map to BIGINT code 5, not INT, so every Java integer class
			// becomes a long value.
			return 5;
		} else if (c == Double.TYPE || c == Double.class || c == Float.TYPE || c == Float.class) {
			return 7;
		} else if (java.util.Date.class.isAssignableFrom(c)) {
			// isAssignableFrom accepts subclasses, so java.sql.Date, Time and Timestamp all map to
			// 23.
			return 23;
		} else if (ResultSet.class.isAssignableFrom(c)) {
			return 18;
		} else if (c == byte[].class) {
			return 12;
		}
		return 13;
	}

	// the value a primitive parameter takes for SQL NULL
	public static Object defaultValue(Class<?> c) {
		if (c == Boolean.TYPE) {
			return Boolean.FALSE;
		} else if (c == Character.TYPE) {
			return Character.valueOf((char) 0);
		} else if (c == Byte.TYPE) {
			return Byte.valueOf((byte) 0);
		} else if (c == Short.TYPE) {
			return Short.valueOf((short) 0);
		} else if (c == Integer.TYPE) {
			return Integer.valueOf(0);
		} else if (c == Long.TYPE) {
			return Long.valueOf(0);
		} else if (c == Float.TYPE) {
			return Float.valueOf(0);
		} else if (c == Double.TYPE) {
			return Double.valueOf(0);
		}
		// Wrapper classes and every other non-primitive class get null, so only primitive
		// parameters receive a zero or false.
		return null;
	}

	// a value as an object of the Java class a method parameter takes
	public static Object toJavaObject(Session2 session, java.sql.Connection conn, Row5 value, Class<?> c) {
		Object o = value.getValue();
		if (o == null || c.isInstance(o)) {
			return o;
		}
		if (o instanceof Number) {
			Number n = (Number) o;
			if (c == Integer.TYPE || c == Integer.class) {
				// Narrowing follows Java's conversion rules: a Long 300 asked for as byte yields
				// 44 and a Double 2.9 asked for as int yields 2.
				return n.intValue();
			} else if (c == Long.TYPE || c == Long.class) {
				return n.longValue();
			} else if (c == Short.TYPE || c == Short.class) {
				return n.shortValue();
			} else if (c == Byte.TYPE || c == Byte.class) {
				return n.byteValue();
			} else if (c == Double.TYPE || c == Double.class) {
				return n.doubleValue();
			} else if (c == Float.TYPE || c == Float.class) {
				return n.floatValue();
			}
		}
		if (c == Boolean.TYPE) {
			return value.toBoolean();
		} else if (c == String.class) {
			return value.getString();
		}
		// Any other mismatch, including a Boolean.class target, returns the raw object, which may
		// not be an instance of c.
		return o;
	}

	public static Row5 toValue(Session2 session, Object o, int kind) throws SQLException {
		return convert(session, o, kind);
	}
}
