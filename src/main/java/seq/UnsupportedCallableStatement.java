package seq;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLXML;
import java.sql.RowId;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class UnsupportedCallableStatement extends ResultHandle implements CallableStatement {

	UnsupportedCallableStatement(JdbcConnection con, String sql, int columnCount, int rowCount, int groupCount)
	throws SQLException {
		
		super(con, sql, columnCount, rowCount, groupCount, false);
		initParameters(FieldFocusListener.getDefault(), 0, columnCount);
	}

	
	/**
	 * @see CallableStatement#registerOutParameter
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		throw ErrorFactory.create(messages[2]);
	}


	/**
	 * @see CallableStatement#registerOutParameter
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		throw ErrorFactory.create(messages[2]);
	}


	/**
	 * @see CallableStatement#wasNull
	 */
	public boolean wasNull() throws SQLException {
		throw ErrorFactory.create(messages[0]);
	}


	/**
	 * @see CallableStatement#getString(int)
	 */
	public String getString(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getBoolean(int)
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getByte(int)
	 */
	public byte getByte(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getShort(int)
	 */
	public short getShort(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getInt(int)
	 */
	public int getInt(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getLong(int)
	 */
	public long getLong(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getFloat(int)
	 */
	public float getFloat(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getDouble(int)
	 */
	public double getDouble(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getBigDecimal(int, int)
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getBytes(int)
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getDate(int)
	 */
	public Date getDate(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getTime(int)
	 */
	public Time getTime(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getTimestamp(int)
	 */
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getObject(int)
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getBigDecimal(int)
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getObject(int, Map)
	 */
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getRef(int)
	 */
	public Ref getRef(int i) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getBlob(int)
	 */
	public Blob getBlob(int i) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getClob(int)
	 */
	public Clob getClob(int i) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getArray(int)
	 */
	public Array getArray(int i) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getDate(int, Calendar)
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getTime(int, Calendar)
	 */
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#getTimestamp(int, Calendar)
	 */
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		throw unsupportedByIndex();
	}


	/**
	 * @see CallableStatement#registerOutParameter
	 */
	public void registerOutParameter(int rs, int t, String s) throws SQLException {
		throw ErrorFactory.create(messages[4]);
	}


	/**
	 * @see CallableStatement#getURL(String)
	 */
	public URL getURL(String parameterName) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getTimestamp(String, Calendar)
	 */
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getTime(String, Calendar)
	 */
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getDate(String, Calendar)
	 */
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getArray(String)
	 */
	public Array getArray(String parameterName) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getClob(String)
	 */
	public Clob getClob(String parameterName) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getBlob(String)
	 */
	public Blob getBlob(String parameterName) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getRef(String)
	 */
	public Ref getRef(String parameterName) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getObject(String, Map)
	 */
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getBigDecimal
	 */
	public BigDecimal getBigDecimal(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getObject(String)
	 */
	public Object getObject(String parameterName) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getTimestamp
	 */
	public Timestamp getTimestamp(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getTime
	 */
	public Time getTime(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getDate
	 */
	public Date getDate(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getBytes
	 */
	public byte[] getBytes(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getDouble
	 */
	public double getDouble(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getFloat
	 */
	public float getFloat(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getLong
	 */
	public long getLong(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getInt
	 */
	public int getInt(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getShort
	 */
	public short getShort(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getByte
	 */
	public byte getByte(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getBoolean
	 */
	public boolean getBoolean(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getString
	 */
	public String getString(String s) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setNull
	 */
	public void setNull(String s, int type, String typeName) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setTimestamp
	 */
	public void setTimestamp(String n, Timestamp x, Calendar cal) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setTime
	 */
	public void setTime(String s, Time x, Calendar cal) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setDate
	 */
	public void setDate(String n, Date x, Calendar cal) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setCharacterStream
	 */
	public void setCharacterStream(String p, Reader s, int i) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setObject(String, Object)
	 */
	public void setObject(String parameterName, Object x) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setObject(String, Object, int)
	 */
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setObject(String, Object, int, int)
	 */
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setBinaryStream
	 */
	public void setBinaryStream(String s, InputStream i, int l) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setTimestamp
	 */
	public void setTimestamp(String s, Timestamp t) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setTime
	 */
	public void setTime(String s, Time t) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setDate
	 */
	public void setDate(String s, Date t) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setBytes
	 */
	public void setBytes(String s, byte[] b) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setString
	 */
	public void setString(String s, String t) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setBigDecimal
	 */
	public void setBigDecimal(String s, BigDecimal d) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setDouble
	 */
	public void setDouble(String s, double d) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setFloat
	 */
	public void setFloat(String s, float f) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setLong
	 */
	public void setLong(String s, long l) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setInt
	 */
	public void setInt(String s, int i) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setShort
	 */
	public void setShort(String s, short i) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setByte
	 */
	public void setByte(String s, byte i) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setBoolean
	 */
	public void setBoolean(String s, boolean i) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setNull(String, int)
	 */
	public void setNull(String parameterName, int type) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#setURL(String, URL)
	 */
	public void setURL(String parameterName, URL x) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getURL(int)
	 */
	public URL getURL(int parameterIndex) throws SQLException {
		throw ErrorFactory.create(messages[5]);
	}


	/**
	 * @see CallableStatement#registerOutParameter(String, int, String)
	 */
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#registerOutParameter(String, int, int)
	 */
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#registerOutParameter(String, int)
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		throw unsupportedByName();
	}

	
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		throw unsupportedByName();
	}


	/**
	 * @see CallableStatement#getCharacterStream
	 */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}

	/**
	 * @see CallableStatement#getCharacterStream
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#getNCharacterStream
	 */
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}

	/**
	 * @see CallableStatement#getNCharacterStream
	 */
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#getNClob
	 */
	public NClob getNClob(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}

	/**
	 * @see CallableStatement#getNClob
	 */
	public NClob getNClob(String parameterName) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#getNString
	 */
	public String getNString(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}

	/**
	 * @see CallableStatement#getNString
	 */
	public String getNString(String parameterName) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#getObject
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		throw unsupportedByIndex();
	}

	/**
	 * @see CallableStatement#getObject
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#getRowId
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}

	/**
	 * @see CallableStatement#getRowId
	 */
	public RowId getRowId(String parameterName) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#getSQLXML
	 */
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		throw unsupportedByIndex();
	}

	/**
	 * @see CallableStatement#getSQLXML
	 */
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setAsciiStream
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setAsciiStream
	 */
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setBinaryStream
	 */
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setBinaryStream
	 */
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setBlob
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setBlob
	 */
	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setBlob
	 */
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setCharacterStream
	 */
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setCharacterStream
	 */
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setClob
	 */
	public void setClob(String parameterName, Clob x) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setClob
	 */
	public void setClob(String parameterName, Reader reader) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setClob
	 */
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setNCharacterStream
	 */
	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setNCharacterStream
	 */
	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setNClob
	 */
	public void setNClob(String parameterName, NClob value) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setNClob
	 */
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setNClob
	 */
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setNString
	 */
	public void setNString(String parameterName, String value) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setRowId
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw unsupportedByName();
	}

	/**
	 * @see CallableStatement#setSQLXML
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		throw unsupportedByName();
	}

	private SQLException unsupportedByName() throws DetailedSqlException {
		
		throw ErrorFactory.create(messages[1]);
	}

	
	private SQLException unsupportedByIndex() throws DetailedSqlException {
		
		throw ErrorFactory.create(messages[3]);
	}
	
	private static final String[] messages;
	// Decodes the packed message table in two passes with different keys.
	static {
		String[] decoded = new String[6];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			String value = decode(109, toChars(packed.substring(pos, pos + chunkLength)));
			decoded[index++] = value;
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		length = "".length();
		chunkLength = '\b';
		pos = -1;
		if (length > 0) while (true) {
			pos++;
			String value = decode(77, toChars(packed.substring(pos, pos + chunkLength)));
			decoded[index++] = value;
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x5a;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
