/*
 * Holds a table built in code and serves it through the JDBC ResultSet and ResultSetMetaData
 * interfaces. A caller first declares columns with addColumn, which keeps the labels and a type,
 * precision and scale triple in two parallel lists, and then adds rows. The cursor methods move
 * one int position over the row list. Every value getter goes through get, which checks the closed
 * flag, the row and the column before a conversion helper turns the stored object into the Java
 * type asked for. Conversions are lenient: numbers, booleans and text turn into each other, and
 * null gives 0, false or null. Every update method, and every stream, LOB, Ref, Array, URL and
 * RowId getter, throws SqlErrors.notSupported.
 */
package seq;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A result set held in memory: columns added with their name, SQL type,
 * precision and scale, then rows of values. It is read only and scrollable;
 * it is its own metadata.
 */
public class ResultCollector implements ResultSet, ResultSetMetaData {

	/**
	 * Column labels in declaration order, where index i is column i + 1; its size is the column
	 * count that checkColumn and getColumnCount use.
	 */
	private final List<String> names = new ArrayList<String>();
	/**
	 * One {sqlType, precision, scale} triple per column, in the same order as names;
	 * getColumnType, getPrecision and getScale read slots 0, 1 and 2.
	 */
	private final List<int[]> types = new ArrayList<int[]>();
	/**
	 * Each entry is a copy of the array given to addRow, and its length is not tied to the column
	 * count.
	 */
	private final List<Object[]> rows = new ArrayList<Object[]>();
	/**
	 * The cursor as a zero-based row index: -1 is before the first row, rows.size() is after the
	 * last, and anything between is on a row. Every move keeps it within [-1, rows.size()].
	 */
	private int position = -1;
	/**
	 * Whether the value read last by get was null; it keeps that answer until the next read.
	 */
	private boolean wasNull;
	/**
	 * Set by close; from then on checkOpen makes cursor moves and value reads fail, while the
	 * metadata methods keep answering.
	 */
	private boolean closed;

	// flag holder: null on the normal path
	public static int[] getCodecIds() {
		return null;
	}

	/** Adds a column: its name, SQL type (java.sql.Types), precision and scale. */
	public void addColumn(String name, int sqlType, int precision, int scale) {
		// The label and the triple are added together, so index i of both lists describes the same
		// column. Duplicate labels are kept, and findColumn then returns the first of them.
		names.add(name);
		types.add(new int[] { sqlType, precision, scale });
	}

	/** Adds a row of values, one a column. */
	public void addRow(Object[] values) {
		// Cloning keeps later changes to the caller's own array from reaching the stored row; the
		// clone is shallow, so the value objects themselves are shared.
		rows.add(values.clone());
	}

	/** Adds a row of one value. */
	public void add(Object value) {
		// Wraps the value in a one-element row, for results with a single column.
		addRow(new Object[] { value });
	}

	private void checkOpen() throws SQLException {
		// Only the closed flag is checked, so a result that was never given any rows or columns is
		// still open.
		if (closed) {
			throw SqlErrors.create(126);
		}
	}

	private Object get(int columnIndex) throws SQLException {
		checkOpen();
		// The row test comes before the column test. On a cursor before the first or after the
		// last row, a read fails with the row number position + 1 (0 before the first), even when
		// the column is also bad.
		if (position < 0 || position >= rows.size()) {
			throw SqlErrors.create(62, String.valueOf(position + 1));
		}
		checkColumn(columnIndex);
		Object[] row = rows.get(position);
		// A row shorter than the column count reads as null in its missing columns instead of
		// failing: with 3 columns and a 2-value row, column 3 gives null. Values past the column
		// count in a longer row are never reached, because checkColumn caps the index.
		Object v = columnIndex <= row.length ? row[columnIndex - 1] : null;
		// Recorded on every read, so wasNull answers for the last getter called, whatever its
		// type.
		wasNull = v == null;
		return v;
	}

	private void checkColumn(int column) throws SQLException {
		// Columns are 1-based: with two columns, 0 and 3 fail while 1 and 2 pass.
		if (column < 1 || column > names.size()) {
			throw SqlErrors.create(62, String.valueOf(column));
		}
	}

	private static String toStringValue(Object v) {
		// Any stored object reads as its toString form, so an Integer 5 reads as "5".
		return v == null ? null : v.toString();
	}

	private static boolean toBoolean(Object v) {
		if (v == null) {
			return false;
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue();
		}
		if (v instanceof Number) {
			// Numbers go through intValue, which cuts off fractions first: 0.5 gives 0 and so
			// false, and 2 gives true.
			return ((Number) v).intValue() != 0;
		}
		String s = v.toString().trim();
		// Text is true only for "true" in any case, or exactly "1" after trimming; "yes" or "2"
		// give false, never an error.
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	private static long toLong(Object v) throws SQLException {
		if (v == null) {
			// Null reads as 0; wasNull tells it apart from a stored zero.
			return 0;
		}
		if (v instanceof Number) {
			// longValue truncates, so a Double 2.9 gives 2.
			return ((Number) v).longValue();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? 1 : 0;
		}
		try {
			// Going through BigDecimal lets text with a fraction or an exponent be read: "12.7"
			// gives 12 and "1E3" gives 1000. Text that is not a number ends in the lookup error
			// carrying the text.
			return new BigDecimal(v.toString().trim()).longValue();
		} catch (NumberFormatException e) {
			throw SqlErrors.create(62, v.toString());
		}
	}

	private static double toDouble(Object v) throws SQLException {
		if (v == null) {
			return 0;
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			// Text is parsed by Double.parseDouble, so "NaN", "Infinity" and "1e3" are accepted. A
			// Boolean is not a Number, so it is parsed from its text "true" and fails, unlike in
			// toLong.
			return Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			throw SqlErrors.create(62, v.toString());
		}
	}

	private static BigDecimal toBigDecimal(Object v) throws SQLException {
		if (v == null) {
			return null;
		}
		if (v instanceof BigDecimal) {
			// A stored BigDecimal comes back as the same object.
			return (BigDecimal) v;
		}
		try {
			// Other values go through their text, so a Double 0.1 becomes the BigDecimal 0.1 from
			// Double.toString's shortest form, not the exact binary value.
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			throw SqlErrors.create(62, v.toString());
		}
	}

	private static byte[] toBytes(Object v) {
		if (v == null) {
			return null;
		}
		// Non-byte values are encoded from their text with String.getBytes(), which uses the
		// platform's default charset.
		return v instanceof byte[] ? (byte[]) v : v.toString().getBytes();
	}

	private static Date toDate(Object v) throws SQLException {
		if (v == null || v instanceof Date) {
			// Null passes through the cast as null, and a stored java.sql.Date comes back as the
			// same object.
			return (Date) v;
		}
		if (v instanceof java.util.Date) {
			// Any other java.util.Date, a Timestamp included, is rebuilt from its millisecond
			// value.
			return new Date(((java.util.Date) v).getTime());
		}
		try {
			// Text must be in the yyyy-[m]m-[d]d form that Date.valueOf reads; other text ends in
			// the lookup error.
			return Date.valueOf(v.toString().trim());
		} catch (IllegalArgumentException e) {
			throw SqlErrors.create(62, v.toString());
		}
	}

	private static Time toTime(Object v) throws SQLException {
		if (v == null || v instanceof Time) {
			return (Time) v;
		}
		if (v instanceof java.util.Date) {
			// The millisecond value is kept whole, including its date part.
			return new Time(((java.util.Date) v).getTime());
		}
		try {
			// Text must be in the hh:mm:ss form that Time.valueOf reads.
			return Time.valueOf(v.toString().trim());
		} catch (IllegalArgumentException e) {
			throw SqlErrors.create(62, v.toString());
		}
	}

	private static Timestamp toTimestamp(Object v) throws SQLException {
		if (v == null || v instanceof Timestamp) {
			// A Timestamp is tested before the java.util.Date branch because rebuilding it from
			// getTime would keep only milliseconds and lose the finer nanoseconds.
			return (Timestamp) v;
		}
		if (v instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) v).getTime());
		}
		try {
			// Text must be in the yyyy-[m]m-[d]d hh:mm:ss[.f...] form that Timestamp.valueOf
			// reads.
			return Timestamp.valueOf(v.toString().trim());
		} catch (IllegalArgumentException e) {
			throw SqlErrors.create(62, v.toString());
		}
	}

	// the cursor

	public boolean next() throws SQLException {
		checkOpen();
		// The position stops at rows.size(), so calls after the end keep returning false. With no
		// rows, the first call moves from -1 to 0 and returns false.
		if (position < rows.size()) {
			position++;
		}
		return position < rows.size();
	}

	public void close() {
		// Only sets the flag; the rows and columns stay, and a second close changes nothing.
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean wasNull() throws SQLException {
		// Does not check the closed flag; it reports the last read.
		return wasNull;
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	public String getCursorName() throws SQLException {
		throw SqlErrors.notSupported;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Returns this object, so metadata calls read the same live column lists the getters use.
		return this;
	}

	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < names.size(); i++) {
			// Labels are matched ignoring case and null labels are skipped. The lowest index wins,
			// so with labels "ID" and "id", both "id" and "ID" give 1.
			if (names.get(i) != null && names.get(i).equalsIgnoreCase(columnLabel)) {
				return i + 1;
			}
		}
		// An unknown label raises the same error code as a bad column index, with the label in the
		// message.
		throw SqlErrors.create(62, columnLabel);
	}

	public boolean isBeforeFirst() throws SQLException {
		// With no rows, each of these four tests answers false, even though position starts at -1.
		return position < 0 && !rows.isEmpty();
	}

	public boolean isAfterLast() throws SQLException {
		return position >= rows.size() && !rows.isEmpty();
	}

	public boolean isFirst() throws SQLException {
		return position == 0 && !rows.isEmpty();
	}

	public boolean isLast() throws SQLException {
		return position == rows.size() - 1 && !rows.isEmpty();
	}

	public void beforeFirst() throws SQLException {
		checkOpen();
		position = -1;
	}

	public void afterLast() throws SQLException {
		checkOpen();
		// Position rows.size() is the after-last state that next, previous and isAfterLast check
		// for.
		position = rows.size();
	}

	public boolean first() throws SQLException {
		// On an empty result absolute(1) clamps to index 0, which equals rows.size(), so the
		// cursor ends after the last row and false is returned.
		return absolute(1);
	}

	public boolean last() throws SQLException {
		// absolute(-1) lands on index rows.size() - 1; with no rows that is -1, before the first.
		return absolute(-1);
	}

	public int getRow() throws SQLException {
		// Gives the 1-based row number, or 0 when the cursor is before the first or after the last
		// row.
		return position >= 0 && position < rows.size() ? position + 1 : 0;
	}

	public boolean absolute(int row) throws SQLException {
		checkOpen();
		// A row number of zero or more counts from the start (1 is index 0, and 0 is index -1,
		// before the first); a negative one counts back from the end, where -1 is the last row.
		int p = row >= 0 ? row - 1 : rows.size() + row;
		// Out-of-range targets are clamped instead of failing: with 3 rows, absolute(7) leaves the
		// cursor after the last row and absolute(-7) before the first, and both return false.
		position = Math.max(-1, Math.min(rows.size(), p));
		return position >= 0 && position < rows.size();
	}

	public boolean relative(int rows) throws SQLException {
		// The offset is turned into an absolute row number. From a row, or from before the first
		// (counted as row 0), the base is the current 1-based row; after the last, the base is
		// rows.size() + 1. With 3 rows, relative(-1) after the last gives absolute(3), the last
		// row, and relative(2) on row 2 gives absolute(4), after the last. Taking the max with 0
		// keeps absolute from reading a negative target as counted from the end: relative(-5) on
		// row 2 gives absolute(0), before the first. The parameter hides the rows field, hence
		// this.rows.
		return absolute(Math.max(0, getRow() == 0 && position >= this.rows.size() ? this.rows.size() + 1 + rows : position + 1 + rows));
	}

	public boolean previous() throws SQLException {
		checkOpen();
		// Stops at -1, so repeated calls keep returning false there; from after the last
		// (rows.size()) it moves onto the last row.
		if (position >= 0) {
			position--;
		}
		return position >= 0;
	}

	public void setFetchDirection(int direction) throws SQLException {
		// Only FETCH_FORWARD is accepted as a hint; FETCH_REVERSE and FETCH_UNKNOWN fail.
		if (direction != FETCH_FORWARD) {
			throw SqlErrors.notSupported;
		}
	}

	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	/**
	 * The hint is ignored, and getFetchSize keeps answering 0.
	 */
	public void setFetchSize(int rows) throws SQLException {
	}

	public int getFetchSize() throws SQLException {
		return 0;
	}

	public int getType() throws SQLException {
		return TYPE_SCROLL_INSENSITIVE;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	public int getHoldability() throws SQLException {
		return HOLD_CURSORS_OVER_COMMIT;
	}

	/**
	 * No row is ever changed through this object, so these three stay false.
	 */
	public boolean rowUpdated() throws SQLException {
		return false;
	}

	public boolean rowInserted() throws SQLException {
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		return false;
	}

	/**
	 * Changing rows and the insert row are refused throughout, in line with CONCUR_READ_ONLY from
	 * getConcurrency.
	 */
	public void insertRow() throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateRow() throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void deleteRow() throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void refreshRow() throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void cancelRowUpdates() throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void moveToInsertRow() throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void moveToCurrentRow() throws SQLException {
		throw SqlErrors.notSupported;
	}

	public Statement getStatement() throws SQLException {
		// Returns null; the result is not tied to any Statement.
		return null;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only interfaces this object itself implements, such as ResultSet, ResultSetMetaData or
		// Wrapper, can be unwrapped; any other type fails.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw SqlErrors.notSupported;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	// the metadata

	public int getColumnCount() throws SQLException {
		// Counts the columns added so far; like the other metadata methods it ignores the closed
		// flag.
		return names.size();
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		// Each fixed-answer flag method still checks the column first, so a bad index fails.
		checkColumn(column);
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		checkColumn(column);
		return true;
	}

	public boolean isSearchable(int column) throws SQLException {
		checkColumn(column);
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		checkColumn(column);
		return false;
	}

	public int isNullable(int column) throws SQLException {
		checkColumn(column);
		return columnNullableUnknown;
	}

	public boolean isSigned(int column) throws SQLException {
		// True only for the numeric SQL types listed; BIT, BOOLEAN, text and date types give
		// false.
		int t = getColumnType(column);
		return t == Types.TINYINT || t == Types.SMALLINT || t == Types.INTEGER || t == Types.BIGINT
			|| t == Types.REAL || t == Types.FLOAT || t == Types.DOUBLE || t == Types.DECIMAL || t == Types.NUMERIC;
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		// The precision given to addColumn doubles as the display width.
		return getPrecision(column);
	}

	public String getColumnLabel(int column) throws SQLException {
		checkColumn(column);
		return names.get(column - 1);
	}

	public String getColumnName(int column) throws SQLException {
		// Name and label are the same here: the one text given to addColumn.
		return getColumnLabel(column);
	}

	public String getSchemaName(int column) throws SQLException {
		checkColumn(column);
		// No schema, table or catalog is recorded, so these three give the empty text.
		return "";
	}

	public int getPrecision(int column) throws SQLException {
		checkColumn(column);
		return types.get(column - 1)[1];
	}

	public int getScale(int column) throws SQLException {
		checkColumn(column);
		return types.get(column - 1)[2];
	}

	public String getTableName(int column) throws SQLException {
		checkColumn(column);
		return "";
	}

	public String getCatalogName(int column) throws SQLException {
		checkColumn(column);
		return "";
	}

	public int getColumnType(int column) throws SQLException {
		checkColumn(column);
		return types.get(column - 1)[0];
	}

	public String getColumnTypeName(int column) throws SQLException {
		try {
			// JDBCType.valueOf(int) throws IllegalArgumentException for a code it does not know,
			// which gives OTHER here; a known code gives its standard name, such as INTEGER or
			// VARCHAR.
			return java.sql.JDBCType.valueOf(getColumnType(column)).getName();
		} catch (IllegalArgumentException e) {
			return "OTHER";
		}
	}

	public boolean isReadOnly(int column) throws SQLException {
		// Every column reports read-only and not writable, in line with the refused updates.
		checkColumn(column);
		return true;
	}

	public boolean isWritable(int column) throws SQLException {
		checkColumn(column);
		return false;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		checkColumn(column);
		return false;
	}

	public String getColumnClassName(int column) throws SQLException {
		// The class follows only the declared SQL type; getObject returns whatever object the row
		// holds, which need not be of this class.
		switch (getColumnType(column)) {
			case Types.BIT:
			case Types.BOOLEAN:
				return Boolean.class.getName();
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Integer.class.getName();
			case Types.BIGINT:
				return Long.class.getName();
			case Types.REAL:
				return Float.class.getName();
			case Types.FLOAT:
			case Types.DOUBLE:
				return Double.class.getName();
			case Types.DECIMAL:
			case Types.NUMERIC:
				return BigDecimal.class.getName();
			case Types.DATE:
				return Date.class.getName();
			case Types.TIME:
				return Time.class.getName();
			case Types.TIMESTAMP:
				return Timestamp.class.getName();
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return byte[].class.getName();
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				return String.class.getName();
			default:
				// Types not listed, such as NCHAR, CLOB or ARRAY, report Object.
				return Object.class.getName();
		}
	}

	// the values

	public String getString(int columnIndex) throws SQLException {
		// Each index getter reads through get, which checks the state, row and column and records
		// wasNull, and then converts.
		Object v = get(columnIndex);
		return toStringValue(v);
	}

	public String getString(String columnLabel) throws SQLException {
		// Label forms resolve the label with findColumn, which ignores the closed flag; the read
		// in get then makes a closed result fail.
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		return toBoolean(v);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		// The long is narrowed by a plain cast, so out-of-range values wrap: 300 reads as 44 and
		// 200 as -56.
		return (byte) toLong(v);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	public short getShort(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		// Narrowed the same way: 70000 reads as 4464.
		return (short) toLong(v);
	}

	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	public int getInt(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		// Narrowed from long: 3000000000 reads as -1294967296.
		return (int) toLong(v);
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		return toLong(v);
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		// Narrowed from double, so digits beyond a float's precision are dropped and values past
		// the float range become infinity.
		return (float) toDouble(v);
	}

	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		return toDouble(v);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		// Null stays null here, unlike the primitive getters, which give 0.
		return toBigDecimal(v);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		return toBytes(v);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		return toDate(v);
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		return toTime(v);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		return toTimestamp(v);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public Object getObject(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		// The stored object is returned as it is, with no conversion to the column's declared
		// type.
		return v;
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public String getNString(int columnIndex) throws SQLException {
		Object v = get(columnIndex);
		// Uses the same text conversion as getString.
		return toStringValue(v);
	}

	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// Stream getters by index fail at once, without checking the column or the closed flag.
		throw SqlErrors.notSupported;
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		// The label is resolved first, so an unknown label fails with the lookup error before the
		// unsupported error.
		return getAsciiStream(findColumn(columnLabel));
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return getRef(findColumn(columnLabel));
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		// Even when a row holds such an object, only getObject returns it; the typed getter is
		// refused.
		throw SqlErrors.notSupported;
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	public Clob getClob(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	public Array getArray(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public Array getArray(String columnLabel) throws SQLException {
		return getArray(findColumn(columnLabel));
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return getRowId(findColumn(columnLabel));
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return getNClob(findColumn(columnLabel));
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return getSQLXML(findColumn(columnLabel));
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		BigDecimal d = getBigDecimal(columnIndex);
		// setScale uses HALF_DOWN: at scale 1, 2.25 gives 2.2 and 2.26 gives 2.3, and a value with
		// fewer digits is padded with zeros.
		return d == null ? null : d.setScale(scale, RoundingMode.HALF_DOWN);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// The Calendar argument plays no part; the value converts exactly as in getDate.
		return getDate(columnIndex);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		// As with getDate, the calendar is ignored and the stored time converts unchanged.
		return getTime(columnIndex);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The type map is not consulted, and the stored object comes back as it is.
		return getObject(columnIndex);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		Object v = getObject(columnIndex);
		// No conversion is tried: null comes back as null for any type, while a stored Integer
		// asked for as Long fails with the lookup error naming java.lang.Long.
		if (v == null || type.isInstance(v)) {
			return type.cast(v);
		}
		throw SqlErrors.create(62, type.getName());
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	// no updates: the result is read only

	public void updateNull(int columnIndex) throws SQLException {
		// Each update overload, by index or by label, throws at once. The label is never resolved,
		// so an unknown label also gives the unsupported error, unlike the label getters.
		throw SqlErrors.notSupported;
	}

	public void updateNull(String columnLabel) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		// Stream updates with an int length are refused like the rest, and so are the long-length
		// forms further down.
		throw SqlErrors.notSupported;
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		// The overloads from here on, with a long length or with no length at all, are refused the
		// same way.
		throw SqlErrors.notSupported;
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw SqlErrors.notSupported;
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		// The last overload, like every update before it, leaves the stored rows and the cursor
		// untouched.
		throw SqlErrors.notSupported;
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw SqlErrors.notSupported;
	}
}
