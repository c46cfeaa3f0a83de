/*
 * Decodes values from a byte buffer inherited from ResultSetBase, working on the shared buf,
 * position and count fields. Every read first checks through need that enough bytes lie between
 * position and count, then advances position past what it took. Numbers are big-endian, longs are
 * two 32-bit halves, and byte arrays and texts carry a 32-bit length first. The typed getters
 * build their result objects from these primitives, while record resets the buffer for a new
 * message.
 */
package seq;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Reads back what a ParameterWriter wrote: ints, longs and shorts high byte first, texts as their byte length and
 * their UTF-8 bytes, and the values of a row, each after a flag byte that is 0 for null.
 */
class InputSource extends ResultSetBase {

	InputSource() {
		super();
	}

	private void need(int n) throws EOFException {
		// Throws EOFException instead of reading past count, leaving position where it was.
		if (count - position < n) {
			throw new EOFException();
		}
	}

	private int readUnsignedByte() throws IOException {
		need(1);
		return buf[position++] & 0xFF;
	}

	private int readInt32() throws IOException {
		need(4);
		// The bytes 00 00 01 02 give 258.
		int v = (buf[position] & 0xFF) << 24 | (buf[position + 1] & 0xFF) << 16 | (buf[position + 2] & 0xFF) << 8
				| buf[position + 3] & 0xFF;
		position += 4;
		return v;
	}

	private short readShort() throws IOException {
		need(2);
		int v = (buf[position] & 0xFF) << 8 | buf[position + 1] & 0xFF;
		position += 2;
		return (short) v;
	}

	private long readLong() throws IOException {
		long high = readInt32();
		// Masking keeps a negative low half from sign-extending over the high half: a high half of
		// 1 and a low half of -1 give 0x1FFFFFFFF.
		long low = readInt32() & 0xFFFFFFFFL;
		return high << 32 | low;
	}

	private byte[] readByteArray() throws IOException {
		int length = readInt32();
		need(length);
		byte[] bytes = new byte[length];
		System.arraycopy(buf, position, bytes, 0, length);
		position += length;
		return bytes;
	}

	public int readHeader() throws IOException {
		return readInt32();
	}

	/** A text: its length in bytes, then its characters in UTF-8. */
	public String readString() throws IOException {
		int length = readInt32();
		need(length);
		int end = position + length;
		StringBuilder text = new StringBuilder(length);
		while (position < end) {
			int c = buf[position++] & 0xFF;
			// One-byte, two-byte and three-byte UTF-8 forms are told apart by their lead bits; the
			// pair 0xC3 0xA9 gives the character 0xE9.
			if (c < 0x80) {
				text.append((char) c);
			} else if ((c & 0xE0) == 0xC0) {
				text.append((char) ((c & 0x1F) << 6 | buf[position++] & 0x3F));
			} else {
				int c2 = buf[position++] & 0x3F;
				text.append((char) ((c & 0x0F) << 12 | c2 << 6 | buf[position++] & 0x3F));
			}
		}
		return text.toString();
	}

	String nextString() throws IOException {
		return readString();
	}

	int nextInt() throws IOException {
		return readHeader();
	}

	/** Starts over with a buffer of the given size, as the writer that shares the connection does. */
	void record(int size) {
		// A buffer of the same size is reused rather than reallocated; only the pointers are
		// cleared.
		if (buf.length != size) {
			buf = new byte[size];
		}
		position = 0;
		count = 0;
		mark = 0;
		capacity = size;
	}

	protected boolean wasNull() throws IOException {
		// Consumes the flag byte that comes before each row value; a zero flag means null.
		return readUnsignedByte() == 0;
	}

	protected String getString(int type) throws IOException {
		return readString();
	}

	protected Integer getTinyInt() throws IOException {
		// A tiny int is read as two bytes, not one.
		return Integer.valueOf(readShort());
	}

	protected Integer getIntegerObject() throws IOException {
		return Integer.valueOf(readInt32());
	}

	protected Long getLong() throws IOException {
		return Long.valueOf(readLong());
	}

	protected Double getDouble(int type) throws IOException {
		return Double.valueOf(Double.longBitsToDouble(readLong()));
	}

	protected BigDecimal getBigDecimal() throws IOException {
		BigInteger unscaled = new BigInteger(readByteArray());
		// The unscaled digits come before the scale, so 12.5 arrives as 125 followed by a scale of
		// 1.
		int scale = readInt32();
		return new BigDecimal(unscaled, scale);
	}

	protected Boolean getBoolean() throws IOException {
		return Boolean.valueOf(readUnsignedByte() != 0);
	}

	protected Time getTime() throws IOException {
		return new Time(readLong());
	}

	protected Date getDate() throws IOException {
		return new Date(readLong());
	}

	protected Timestamp getTimestamp() throws IOException {
		Timestamp t = new Timestamp(readLong());
		t.setNanos(readInt32());
		return t;
	}

	protected Object getObject() throws IOException {
		return new SerializedData(readByteArray());
	}

	protected ByteData getBinaryValue(int type) throws IOException {
		return new ByteData(readByteArray(), false);
	}
}
