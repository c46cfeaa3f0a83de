package seq;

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
		Object[] params = cursor.getParameters();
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
