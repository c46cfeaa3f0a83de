package seq;

/**
 * The bytes of one page of a store: a buffer that grows as it is written, read and written at one position,
 * numbers high byte first.
 */
public class DataBuffer {
	private byte[] data;
	private int pos;

	public DataBuffer(int size) {
		data = new byte[Math.max(size, 16)];
	}

	public DataBuffer(byte[] data) {
		this.data = data;
	}

	private void ensure(int more) {
		if (pos + more > data.length) {
			byte[] d = new byte[Math.max(data.length * 2, pos + more)];
			System.arraycopy(data, 0, d, 0, data.length);
			data = d;
		}
	}

	public byte[] getBytes() {
		return data;
	}

	public int getPosition() {
		return pos;
	}

	public int position() {
		return pos;
	}

	public void setPosition(int pos) {
		this.pos = pos;
	}

	public void seek(int pos) {
		this.pos = pos;
	}

	public void rewind() {
		pos = 0;
	}

	public void reset() {
		pos = 0;
	}

	public void writeByte(byte b) {
		ensure(1);
		data[pos++] = b;
	}

	public byte readByte() {
		return data[pos++];
	}

	public void writeShort(int x) {
		ensure(2);
		data[pos++] = (byte) (x >> 8);
		data[pos++] = (byte) x;
	}

	public short readShort() {
		return (short) (((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff));
	}

	// an unsigned short
	public void writeShortInt(int x) {
		writeShort(x);
	}

	public int readShortInt() {
		return readShort() & 0xffff;
	}

	public void writeInt(int x) {
		ensure(4);
		data[pos++] = (byte) (x >> 24);
		data[pos++] = (byte) (x >> 16);
		data[pos++] = (byte) (x >> 8);
		data[pos++] = (byte) x;
	}

	public int readInt() {
		return ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) | ((data[pos++] & 0xff) << 8)
				| (data[pos++] & 0xff);
	}

	// the length field of a page: an unsigned short
	public int readLength() {
		return readShortInt();
	}

	// sets the short at a position of the header, the position stays
	public void writeTagged(int at, int x) {
		int p = pos;
		pos = at;
		writeShort(x);
		pos = p;
	}

	public void write(byte[] buff, int off, int len) {
		ensure(len);
		System.arraycopy(buff, off, data, pos, len);
		pos += len;
	}

	public void writeBytes(byte[] buff, int off, int len) {
		write(buff, off, len);
	}

	public void read(byte[] buff, int off, int len) {
		System.arraycopy(data, pos, buff, off, len);
		pos += len;
	}
}
