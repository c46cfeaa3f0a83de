/*
 * Maps JDBC type codes to what engine B reports about them: names, Java classes, family tests and
 * default sizes. A static block fills the name map and the type list once, when the class loads,
 * from JDBCType plus the VARCHAR_IGNORECASE code and a few aliases. After that no state changes.
 * Every name method ends in lookup and every size method in defaultPrecision, so a change to
 * either alters all the methods built on it.
 */
package seq;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// What engine B knows of each JDBC type code (java.sql.Types): names, Java classes, sizes.
final class TypeCodes {

	// the type code that compares text without case
	static final int VARCHAR_IGNORECASE = 100;

	// type names (and a few aliases) to codes
	static final NameMap typeNames = new NameMap();

	/**
	 * Name-to-code map whose keys iterate in insertion order (LinkedHashMap): JDBCType names
	 * first, then VARCHAR_IGNORECASE, INT, DEC and CHARACTER.
	 */
	static final class NameMap {
		private final Map<String, Integer> map = new LinkedHashMap<>();

		KeyView keySet() {
			return new KeyView();
		}

		/**
		 * Returns def when the name is absent; keys match case-sensitively, so "INT" finds
		 * Types.INTEGER but "int" gives def.
		 */
		int getOrDefault(String name, int def) {
			Integer code = map.get(name);
			return code == null ? def : code;
		}

		final class KeyView {
			/**
			 * Each call wraps a fresh iterator over the map's key set, so a walk sees names in the
			 * order they were put.
			 */
			Cursor2 iterator() {
				final Iterator<String> it = map.keySet().iterator();
				return new Cursor2() {
					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public Object next() {
						return it.next();
					}
				};
			}
		}
	}

	// the types of the type list: code and sub-type (1 plain, 4 text that ignores case)
	static final int[][] typeCodes;

	static {
		int n = 0;
		// Sized one past JDBCType's count to leave room for the appended VARCHAR entry; copyOf
		// then trims the slots left empty by the three skipped types.
		int[][] codes = new int[JDBCType.values().length + 1][];
		for (JDBCType t : JDBCType.values()) {
			// REF_CURSOR and the two time-zone types stay out of the type list, though their names
			// still go into typeNames below.
			if (t != JDBCType.REF_CURSOR && t != JDBCType.TIME_WITH_TIMEZONE && t != JDBCType.TIMESTAMP_WITH_TIMEZONE) {
				codes[n++] = new int[] {t.getVendorTypeNumber(), 1};
			}
		}
		// VARCHAR appears twice: once plain from the loop, and here with sub-type 4 for the
		// variant that ignores case.
		codes[n++] = new int[] {Types.VARCHAR, 4};
		typeCodes = java.util.Arrays.copyOf(codes, n);
		for (JDBCType t : JDBCType.values()) {
			typeNames.map.put(t.getName(), t.getVendorTypeNumber());
		}
		// Put after the loop, so each alias maps onto a code the loop already entered under its
		// full name.
		typeNames.map.put("VARCHAR_IGNORECASE", VARCHAR_IGNORECASE);
		typeNames.map.put("INT", Types.INTEGER);
		typeNames.map.put("DEC", Types.DECIMAL);
		typeNames.map.put("CHARACTER", Types.CHAR);
	}

	private TypeCodes() {
	}

	// the name of a type code, null for a code that is not a type
	static String lookup(int type) {
		// Checked before JDBCType.valueOf, which throws IllegalArgumentException for any code it
		// does not define; the catch turns that into null.
		if (type == VARCHAR_IGNORECASE) {
			return "VARCHAR_IGNORECASE";
		}
		try {
			return JDBCType.valueOf(type).getName();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Same result as lookup; nameOf, getName, name, typeName and getTypeName all answer alike.
	 */
	static String nameOf(int type) {
		return lookup(type);
	}

	static String getName(int type) {
		return lookup(type);
	}

	static String name(int type) {
		return lookup(type);
	}

	static String typeName(int type) {
		return lookup(type);
	}

	static String getTypeName(int type) {
		return lookup(type);
	}

	// the type code for values of a Java class
	static int code(Class<?> c) {
		// Primitive and boxed classes map alike, and any class not listed gives Types.OTHER. This
		// is not the inverse of javaClassName: Float gives REAL, yet javaClassName(REAL) names
		// java.lang.Double.
		if (c == Integer.TYPE || c == Integer.class) {
			return Types.INTEGER;
		} else if (c == Long.TYPE || c == Long.class) {
			return Types.BIGINT;
		} else if (c == Short.TYPE || c == Short.class) {
			return Types.SMALLINT;
		} else if (c == Byte.TYPE || c == Byte.class) {
			return Types.TINYINT;
		} else if (c == Double.TYPE || c == Double.class) {
			return Types.DOUBLE;
		} else if (c == Float.TYPE || c == Float.class) {
			return Types.REAL;
		} else if (c == Boolean.TYPE || c == Boolean.class) {
			return Types.BOOLEAN;
		} else if (c == Character.TYPE || c == Character.class) {
			return Types.CHAR;
		} else if (c == String.class) {
			return Types.VARCHAR;
		} else if (c == java.math.BigDecimal.class) {
			return Types.DECIMAL;
		} else if (c == java.sql.Date.class) {
			return Types.DATE;
		} else if (c == java.sql.Time.class) {
			return Types.TIME;
		} else if (c == java.sql.Timestamp.class) {
			return Types.TIMESTAMP;
		} else if (c == byte[].class) {
			return Types.BINARY;
		} else if (c == Void.TYPE) {
			// Void.TYPE is the class of a void return.
			return Types.NULL;
		}
		return Types.OTHER;
	}

	static String javaClassName(int type) {
		Class<?> c;
		// Narrow types share a wider class: TINYINT and SMALLINT report java.lang.Integer, and
		// REAL and FLOAT report java.lang.Double.
		switch (type) {
		case Types.BIT:
		case Types.BOOLEAN:
			c = Boolean.class;
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			c = Integer.class;
			break;
		case Types.BIGINT:
			c = Long.class;
			break;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			c = Double.class;
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			c = java.math.BigDecimal.class;
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case VARCHAR_IGNORECASE:
			c = String.class;
			break;
		case Types.DATE:
			c = java.sql.Date.class;
			break;
		case Types.TIME:
			c = java.sql.Time.class;
			break;
		case Types.TIMESTAMP:
			c = java.sql.Timestamp.class;
			break;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			c = byte[].class;
			break;
		case Types.BLOB:
			c = java.sql.Blob.class;
			break;
		case Types.CLOB:
			c = java.sql.Clob.class;
			break;
		// Only NULL yields null; every other code, known or not, gives a class name, with unknown
		// codes falling to java.lang.Object.
		case Types.NULL:
			return null;
		default:
			c = Object.class;
		}
		return c.getName();
	}

	static String getClassName(int type) {
		return javaClassName(type);
	}

	static boolean isNumeric(int type) {
		switch (type) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		}
		return false;
	}

	static boolean isCharacter(int type) {
		switch (type) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.CLOB:
		case VARCHAR_IGNORECASE:
			return true;
		}
		return false;
	}

	static boolean isBinary(int type) {
		return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY || type == Types.BLOB;
	}

	static boolean isDatetime(int type) {
		return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
	}

	// types whose declaration takes a length or precision
	static boolean usesWidth(int type) {
		// TIMESTAMP is the only datetime type counted here.
		return isCharacter(type) || isBinary(type) || type == Types.NUMERIC || type == Types.DECIMAL
				|| type == Types.TIMESTAMP;
	}

	static boolean usesPrecision(int type) {
		return isNumeric(type) || isDatetime(type);
	}

	static boolean usesScale(int type) {
		return type == Types.NUMERIC || type == Types.DECIMAL;
	}

	static Boolean isFixedPrecisionScale(int type) {
		// True for the integer and floating types; false for NUMERIC, DECIMAL and every
		// non-numeric code.
		return Boolean.valueOf(isNumeric(type) && !usesScale(type));
	}

	// null where signs do not apply
	static Boolean isUnsigned(int type) {
		return isNumeric(type) ? Boolean.FALSE : null;
	}

	// null where case does not apply
	static Boolean isCaseSensitive(int type) {
		if (type == VARCHAR_IGNORECASE) {
			return Boolean.FALSE;
		}
		return isCharacter(type) ? Boolean.TRUE : null;
	}

	static boolean isSearchable(int type) {
		// Every code not named here counts as searchable, including codes the other methods do not
		// know.
		return type != Types.BLOB && type != Types.CLOB && type != Types.JAVA_OBJECT && type != Types.OTHER
				&& type != Types.NULL;
	}

	// the greatest precision of a type, 0 where it has none
	static int defaultPrecision(int type) {
		// Integer precisions count the digits of the largest value: INTEGER's 2147483647 has 10
		// and BIGINT's 9223372036854775807 has 19. Datetime precisions are text lengths: DATE
		// yyyy-mm-dd is 10, TIME hh:mm:ss is 8, and TIMESTAMP with nine fraction digits is
		// 10+1+8+1+9 = 29.
		switch (type) {
		case Types.BIT:
		case Types.BOOLEAN:
			return 1;
		case Types.TINYINT:
			return 3;
		case Types.SMALLINT:
			return 5;
		case Types.INTEGER:
			return 10;
		case Types.BIGINT:
			return 19;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return 17;
		case Types.DATE:
			return 10;
		case Types.TIME:
			return 8;
		case Types.TIMESTAMP:
			return 29;
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
		case Types.CLOB:
		case VARCHAR_IGNORECASE:
			// Variable-size types have no fixed bound here, so they report Integer.MAX_VALUE.
			return Integer.MAX_VALUE;
		}
		return 0;
	}

	static int getPrecision(int type) {
		return defaultPrecision(type);
	}

	static int columnSize(int type) {
		return defaultPrecision(type);
	}

	// characters needed to show a value of the type
	static int defaultDisplaySize(int type) {
		// Integers take one place more than their precision, for a minus sign (INTEGER 10+1 = 11),
		// and BIT and BOOLEAN take 5, the length of "false". Other codes fall back to
		// defaultPrecision, so VARCHAR reports Integer.MAX_VALUE and unknown codes report 0.
		switch (type) {
		case Types.BIT:
		case Types.BOOLEAN:
			return 5;
		case Types.TINYINT:
			return 4;
		case Types.SMALLINT:
			return 6;
		case Types.INTEGER:
			return 11;
		case Types.BIGINT:
			return 20;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return 23;
		}
		return defaultPrecision(type);
	}
}
