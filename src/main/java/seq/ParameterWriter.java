package seq;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ParameterWriter extends AbstractParamBinder {

	public ParameterWriter() {
	}

	public ParameterWriter(int capacity) {
		super(capacity);
	}

	public ParameterWriter(byte[] buffer) {
		super(buffer);
	}

	public void writeIntValue(int value) {
		writeInt(value);
	}

	public void writeIntAt(int value, int pos) {
		int temp = this.count;
		this.count = pos;
		this.writeInt(value);
		if (this.count < temp) {
			this.count = temp;
		}
	}

	public void clearParams() {
		int[] flags = getTypeCodes();
		while (count < size) {
			write(0);
			if (flags == null) {
				break;
			}
		}
	}

	public void writeSize(int size) {
		this.size = size;
		writeInt(size);
	}

	public void writeShortValue(int value) {
		writeShort(value);
	}

	public void writeStringValue(String str) {
		int off = count;
		writeInt(0);
		Quoter.writeTo(str, this);
		int len = count - off - 4;
		writeIntAt(len, off);
	}

	public int computeSize(ResultCursor3 cursor) {
		Object[] params = cursor.getValues();
		int[] types = cursor.getSource().getTypes();
		int len = computeLength(params, cursor.getSource().getColumnCount(),
				types) + 4;
		return len;
	}

	protected void writeTrueFlag(int i) {
		write(1);
	}

	protected void writeFalseFlag(int i) {
		write(0);
	}

	protected void writeStringField(String stringVal, int i) {
		writeStringValue(stringVal);
	}

	protected void writeShortNumber(Number value) {
		int intValue = ((Number) value).intValue();
		writeShort(intValue);
	}

	protected void writeIntNumber(Number value) {
		int intValue = ((Number) value).intValue();
		writeInt(intValue);
	}

	protected void writeLongNumber(Number value) {
		long longValue = ((Number) value).longValue();
		writeLong(longValue);
	}

	protected void writeDouble2(Double value, int i) {
		long longValue = Double.doubleToLongBits(((Double) value).doubleValue());
		writeLong(longValue);
	}

	protected void writeDecimal(BigDecimal value) {
		int scale = value.scale();
		byte[] bytes = RuntimeSupport.unscaledValue(value).toByteArray();
		writeBytes2(bytes);
		writeInt(scale);
	}

	protected void writeBoolean2(Boolean value) {
		boolean boolValue = ((Boolean) value).booleanValue();
		int internalValue = boolValue ? 1 : 0;
		this.write(internalValue);
	}

	protected void writeDate(Date value) {
		long time = value.getTime();
		this.writeLong(time);
	}

	protected void writeTime(Time value) {
		long time = value.getTime();
		this.writeLong(time);
	}

	protected void writeTimestamp(Timestamp value) {
		long time = value.getTime();
		int nanos = value.getNanos();
		this.writeLong(time);
		this.writeInt(nanos);
	}

	protected void writeValue(SerializedData value) {
		byte[] data = value.getData();
		writeBytes2(data);
	}

	protected void writeValueAt(ByteData value, int pos) {
		writeBytes2(value.getBytes());
	}

	protected void writeBytes2(byte[] bytes) {
		int len = bytes.length;
		writeInt(len);
		this.write(bytes, 0, len);
	}

	/**
	 * Writes a request or answer of the engine as the server and its clients send it: its length, kind and numbers,
	 * its texts (each after 1, or 0 for none), its update counts and column types (after their count, -1 for none),
	 * its column labels and its rows.
	 */
	public void writeResult(Encoder r, OutputStream os) throws IOException {
		reset();
		writeSize(0);
		writeIntValue(r.status);
		writeIntValue(r.statementId);
		writeIntValue(r.updateCount);
		writeIntValue(r.maxRows);
		writeIntValue(r.errorCode);
		writeIntValue(r.descriptorId);
		writeIntValue(r.handle);
		writeText(r.mainString);
		writeText(r.sqlState);
		writeText(r.serverKey);
		writeText(r.sessionKey);
		writeInts(r.updateCounts);
		writeInts(r.columnTypes);
		int columns = r.columnTypes == null ? 0 : r.columnTypes.length;
		for (int i = 0; i < columns; i++) {
			writeText(r.labelOf(i));
		}
		writeIntValue(columns == 0 ? 0 : r.rows.size());
		for (int i = 0; columns > 0 && i < r.rows.size(); i++) {
			setValues(columns, r.columnTypes, r.rows.get(i), null, null);
		}
		writeIntAt(size(), 0);
		os.write(getBuffer(), 0, size());
		os.flush();
	}

	private void writeText(String s) {
		writeIntValue(s == null ? 0 : 1);
		if (s != null) {
			writeStringValue(s);
		}
	}

	private void writeInts(int[] values) {
		writeIntValue(values == null ? -1 : values.length);
		for (int i = 0; values != null && i < values.length; i++) {
			writeIntValue(values[i]);
		}
	}

	// the writes of the binder, as this writer makes them
	public void setPosition(int i) {
		writeSize(i);
	}

	public void setSize(int i) {
		writeIntValue(i);
	}

	public void setLimit(int i) {
		writeShortValue(i);
	}

	public void setRange(int i, int j) {
		writeIntAt(i, j);
	}

	public void setText(String s) {
		writeStringValue(s);
	}

	protected void setTypeCode(int i) {
		writeTrueFlag(i);
	}

	protected void setNullCode(int i) {
		writeFalseFlag(i);
	}

	protected void setStringParam(String s, int i) {
		writeStringField(s, i);
	}

	protected void setNumber(Number number) {
		writeShortNumber(number);
	}

	protected void setLong(Number number) {
		writeIntNumber(number);
	}

	protected void setShort(Number number) {
		writeLongNumber(number);
	}

	protected void setDouble(Double value, int i) {
		writeDouble2(value, i);
	}

	protected void setBigDecimal(BigDecimal value) {
		writeDecimal(value);
	}

	protected void setBoolean(Boolean value) {
		writeBoolean2(value);
	}

	protected void setDate(Date value) {
		writeDate(value);
	}

	protected void setTime(Time value) {
		writeTime(value);
	}

	protected void setTimestamp(Timestamp value) {
		writeTimestamp(value);
	}

	protected void setSerialized(SerializedData value) {
		writeValue(value);
	}

	protected void setBytes(ByteData value, int i) {
		writeValueAt(value, i);
	}

	private static int computeLength(Object[] params, int count, int[] types) {
		int len = 0;
		int[] flags = getTypeCodes();
		Object[] values = params;
		int length = count;
		int[] jdbcTypes = types;
		for (int i = 0; i < length; i++) {
			Object value = values[i];
			len += 1;
			if (value != null) {
				// JDBC type codes; without the flags array each case runs on into the next
				switch (jdbcTypes[i]) {
					case -1:
					case 0:
					case 1:
					case 12:
					case 100:
						len += 4;
						len += Quoter.quotedLength((String) value);
						if (flags != null) break;
					case -6:
					case 5:
						len += 2;
						if (flags != null) break;
					case 4:
						len += 4;
						if (flags != null) break;
					case -5:
					case 6:
					case 7:
					case 8:
						len += 8;
						if (flags != null) break;
					case 2:
					case 3:
						len += 8;
						BigDecimal decimal = (BigDecimal) value;
						len += RuntimeSupport.unscaledValue(decimal)
								.toByteArray().length;
						if (flags != null) break;
					case 16:
						len += 1;
						if (flags != null) break;
					case 91:
					case 92:
						len += 8;
						if (flags != null) break;
					case 93:
						len += 12;
						if (flags != null) break;
					case -4:
					case -3:
					case -2:
						len += 4;
						len += ((ByteData) value).getLength();
						if (flags != null) break;
					case 1111:
						SerializedData data = (SerializedData) value;
						len += 4;
						len += data.length();
						if (flags != null) break;
					default:
						ErrorFactory2
								.report(errorPrefix
										+ TypeCodes.nameOf(types[i]));
				}
			}
			if (flags == null) {
				break;
			}
		}
		return len;
	}

	public void ensureCapacity(int minimumLength) {
		super.ensureCapacity(minimumLength);
	}

	public void reset() {
		super.reset();
		size = 0;
	}

	public void resetWithCapacity(int minimumLength) {
		super.resetWithCapacity(minimumLength);
		size = 0;
	}

	public void setBuffer(byte[] buf) {
		buffer = buf;
		reset();
	}

	int size;
	private static final String errorPrefix;

	static {
		char[] chars = "".toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x5e);
		}
		int key = 16;
		for (int i = 0; i < chars.length; i++) {
			switch (i % 7) {
				case 0: chars[i] = (char)(chars[i] ^ key ^ '>'); break;
				case 1: chars[i] = (char)(chars[i] ^ key ^ 'l'); break;
				case 2: chars[i] = (char)(chars[i] ^ key ^ '\u0003'); break;
				case 3: chars[i] = (char)(chars[i] ^ key ^ 'S'); break;
				case 4: chars[i] = (char)(chars[i] ^ key ^ 'l'); break;
				case 5: chars[i] = (char)(chars[i] ^ key ^ 'y'); break;
				default: chars[i] = (char)(chars[i] ^ key ^ '^'); break;
			}
		}
		errorPrefix = new String(chars).intern();
	}
}
