package seq;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A buffer of the engine's values as they are written to and read from files: each value is its type code and
 * its bytes, numbers high byte first. Blocks are padded to 16 bytes and end with a check sum of their bytes.
 */
public class Context2 {
	private final Object handler;
	private byte[] data;
	private int pos;

	private Context2(Object handler, byte[] data) {
		this.handler = handler;
		this.data = data;
	}

	// a buffer of the given size for the database (or data handler) whose values it writes
	public static Context2 create(Object handler, int size) {
		return new Context2(handler, new byte[size]);
	}

	public Object getHandler() {
		return handler;
	}

	public byte[] getBytes() {
		return data;
	}

	public int length() {
		return pos;
	}

	public void reset() {
		pos = 0;
	}

	public void ensureCapacity(int size) {
		if (size > data.length) {
			byte[] d = new byte[Math.max(size, data.length * 2)];
			System.arraycopy(data, 0, d, 0, data.length);
			data = d;
		}
	}

	private void grow(int more) {
		ensureCapacity(pos + more);
	}

	public void writeInt(int x) {
		grow(4);
		setInt(pos, x);
		pos += 4;
	}

	public void setInt(int at, int x) {
		data[at] = (byte) (x >> 24);
		data[at + 1] = (byte) (x >> 16);
		data[at + 2] = (byte) (x >> 8);
		data[at + 3] = (byte) x;
	}

	public int readInt() {
		int x = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8)
				| (data[pos + 3] & 0xff);
		pos += 4;
		return x;
	}

	private void writeLong(long x) {
		writeInt((int) (x >>> 32));
		writeInt((int) x);
	}

	private long readLong() {
		return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
	}

	public void write(byte[] buff, int off, int len) {
		grow(len);
		System.arraycopy(buff, off, data, pos, len);
		pos += len;
	}

	private void read(byte[] buff, int off, int len) {
		System.arraycopy(data, pos, buff, off, len);
		pos += len;
	}

	private void writeString(String s) {
		int len = s.length();
		writeInt(len);
		grow(len * 2);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			data[pos++] = (byte) (c >> 8);
			data[pos++] = (byte) c;
		}
	}

	private String readString() {
		int len = readInt();
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			chars[i] = (char) (((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff));
		}
		return new String(chars);
	}

	// the type code a value is written under
	private static int typeOf(Row5 v) {
		if (v == null) {
			return 0;
		}
		int type = v.getTypeCode();
		switch (type) {
		case 0:
		case 1:
		case 4:
		case 5:
		case 7:
		case 11:
		case 23:
			return type;
		default:
			return v.getValue() == null ? 0 : 13;
		}
	}

	public void writeValue(Row5 v) throws SQLException {
		int type = typeOf(v);
		grow(1);
		data[pos++] = (byte) type;
		switch (type) {
		case 0:
			break;
		case 1:
			grow(1);
			data[pos++] = (byte) (Boolean.TRUE.equals(v.toBoolean()) ? 1 : 0);
			break;
		case 4:
			writeInt(v.getInt());
			break;
		case 5:
			writeLong(((Number) v.getValue()).longValue());
			break;
		case 7:
			writeLong(Double.doubleToLongBits(v.doubleValue()));
			break;
		case 11:
		case 23: {
			Timestamp ts = v.getTimestamp();
			writeLong(ts.getTime());
			writeInt(ts.getNanos());
			break;
		}
		default:
			writeString(v.getString());
			break;
		}
	}

	public Row5 readValue() throws SQLException {
		int type = data[pos++];
		switch (type) {
		case 0:
			return ValueConstants.NULL;
		case 1:
			return BoolValues.of(data[pos++] != 0);
		case 4:
			return IntValue.get(readInt());
		case 5:
			return LongValues.get(readLong());
		case 7:
			return DoubleValue.valueOf(Double.longBitsToDouble(readLong()));
		case 11:
		case 23: {
			Timestamp ts = new Timestamp(readLong());
			ts.setNanos(readInt());
			return TimestampValue.of(ts);
		}
		case 13:
			return StringValue.get(readString());
		default:
			throw ErrorFactory.create(90030, Integer.toString(type));
		}
	}

	// the bytes a value takes when written
	public int getValueLength(Row5 v) throws SQLException {
		switch (typeOf(v)) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 4:
			return 5;
		case 5:
		case 7:
			return 9;
		case 11:
		case 23:
			return 13;
		default:
			return 5 + 2 * v.getString().length();
		}
	}

	public int sizeOf(Row5 v) throws SQLException {
		return getValueLength(v);
	}

	// pads the block with zeros to a multiple of 16 bytes, its last 4 bytes left for the check sum
	public void padToBlock() {
		int len = (pos + 4 + 15) / 16 * 16;
		grow(len - pos);
		while (pos < len) {
			data[pos++] = 0;
		}
	}

	// writes the check sum of the block's bytes in its last 4 bytes
	public void finishBlock() {
		setInt(pos - 4, checksum(pos - 4));
	}

	// a stream block: the length and data are written, pads and adds the check sum
	public void complete() {
		padToBlock();
		finishBlock();
	}

	// the block just read is as long as its header says and its check sum matches
	public void checkLength(int blockSize) throws SQLException {
		if (blockSize < 16 || blockSize > data.length || blockSize % 16 != 0
				|| readIntAt(blockSize - 4) != checksum(blockSize - 4)) {
			throw ErrorFactory.create(90030, Integer.toString(blockSize));
		}
	}

	private int readIntAt(int at) {
		return ((data[at] & 0xff) << 24) | ((data[at + 1] & 0xff) << 16) | ((data[at + 2] & 0xff) << 8)
				| (data[at + 3] & 0xff);
	}

	private int checksum(int len) {
		int x = 1;
		for (int i = 0; i < len; i++) {
			x = x * 31 + data[i];
		}
		return x;
	}
}
