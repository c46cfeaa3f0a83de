/*
 * Reads from a byte array held by reference, tracking a read position against count; mark and
 * reset save and restore that position, and readInt reads four bytes high byte first.
 */
package seq;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** An input stream over a byte array that reset() returns to the marked position; reads ints high byte first. */
public class ByteBuffer2 extends InputStream {

	protected byte[] buf;

	protected int position;

	protected int count;

	protected int mark;

	public ByteBuffer2(byte[] buf) {
		this.buf = buf;
		this.count = buf.length;
	}

	public int read() {
		// Masking with 0xFF gives values 0 to 255, so -1 stays free to signal the end.
		return position < count ? buf[position++] & 0xFF : -1;
	}

	public int read(byte[] b, int off, int len) {
		if (position >= count)
			return -1;
		if (len > count - position)
			len = count - position;
		System.arraycopy(buf, position, b, off, len);
		position += len;
		return len;
	}

	public long skip(long n) {
		if (n > count - position)
			n = count - position;
		// A negative request skips nothing and leaves the position unchanged.
		if (n < 0)
			return 0;
		position += (int) n;
		return n;
	}

	public int available() {
		return count - position;
	}

	public void mark(int readlimit) {
		mark = position;
	}

	public void reset() {
		position = mark;
	}

	public int readInt() throws IOException {
		if (count - position < 4)
			throw new EOFException();
		// The bytes 00 00 01 02 give 258.
		int v = (buf[position] & 0xFF) << 24 | (buf[position + 1] & 0xFF) << 16 | (buf[position + 2] & 0xFF) << 8
				| buf[position + 3] & 0xFF;
		position += 4;
		return v;
	}
}
