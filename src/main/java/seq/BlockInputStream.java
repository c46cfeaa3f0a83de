/*
 * Serves bytes from a block-structured stream once its first four bytes are checked against a
 * fixed big-endian int. fillBuffer reads each block header: a negative length means raw bytes
 * follow, otherwise an uncompressed length and an LzfCodec payload follow. The read methods
 * consume the shared buffer window from position to limit and refill only when it is empty.
 */
package seq;

import java.io.IOException;
import java.io.InputStream;

public class BlockInputStream extends InputStream {

	private final InputStream source;
	/**
	 * readHeader sets this to null at end of source, and fillBuffer then sets limit to zero so
	 * reads return -1.
	 */
	private LzfCodec decoder = new LzfCodec();

	private byte[] encoded;
	private byte[] buffer;
	/**
	 * Unread bytes of the current block lie in buffer from position up to limit.
	 */
	private int position;
	private int limit;

	private static final String badHeaderMessage = decode(54, toChars(""));

	public BlockInputStream(final InputStream source) throws IOException {
		this.source = source;
		if (readHeader() != 1211255123) {
			throw new IOException(badHeaderMessage);
		}
	}

	/**
	 * Reuses buf when it already holds size bytes, otherwise allocates a fresh array, so old
	 * contents are not carried over.
	 */
	private byte[] ensureCapacity(byte[] buf, final int size) {
		if (buf != null && buf.length >= size) {
			return buf;
		}
		return seq.utilities.ByteUtils.newBytes(size);
	}

	private void fillBuffer() throws IOException {
		int[] index2 = LzfCodec.getTable();
		// A new block is read only after every byte of the current one has been consumed.
		if (buffer != null && position < limit) {
			return;
		}

		int header = readHeader();
		load:
		{
			if (this.decoder == null) {
				limit = 0;
				if (index2 != null) {
					break load;
				}
			}

			// a negative length marks an uncompressed block
			if (header < 0) {
				header = -header;
				checkLength(header);
				buffer = ensureCapacity(buffer, header);
				readFully(buffer, header);
				limit = header;
				if (index2 != null) {
					break load;
				}
			}

			checkLength(header);
			this.encoded = ensureCapacity(this.encoded, header);
			// The uncompressed length comes before the payload in the stream, so it must be read
			// before readFully.
			int uncompressedLen = readHeader();
			checkLength(uncompressedLen);
			readFully(this.encoded, header);
			buffer = ensureCapacity(buffer, uncompressedLen);
			this.decoder.decompress(this.encoded, 0, header, buffer, 0, uncompressedLen);
			limit = uncompressedLen;
		}
		position = 0;
	}

	private static void checkLength(final int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid block length: " + length);
		}
	}

	/**
	 * Loops because a single source.read may return fewer bytes than asked for.
	 */
	private void readFully(final byte[] dst, int n) throws IOException {
		int[] index2 = LzfCodec.getTable();
		int offset = 0;
		while (n > 0) {
			int count = source.read(dst, offset, n);
			n -= count;
			offset += count;
			if (index2 == null) {
				break;
			}
		}
	}

	private int readHeader() throws IOException {
		int first = source.read();
		if (first < 0) {
			decoder = null;
			return 0;
		}

		// Bytes are assembled big-endian, so 0x00 0x00 0x01 0x00 give 256.
		return (first << 24) + (source.read() << 16) + (source.read() << 8) + source.read();
	}

	@Override
	public int read() throws IOException {
		fillBuffer();
		if (position >= limit) {
			return -1;
		}

		// Masking with 0xFF returns 0 to 255, so a stored byte of -1 is not mistaken for end of
		// stream.
		return buffer[position++] & 0xFF;
	}

	@Override
	public int read(final byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}

	/**
	 * Keeps pulling chunks across block boundaries until len bytes are copied or the stream ends;
	 * len 10 with 6 bytes left in one block and 8 in the next returns 10.
	 */
	@Override
	public int read(final byte[] buf, int off, int len) throws IOException {
		int[] table = LzfCodec.getTable();
		if (len == 0) {
			return 0;
		}

		int total = 0;
		int result;
		while (true) {
			if (len > 0) {
				int count = readChunk(buf, off, len);
				result = count;
				if (table == null) {
					break;
				}
				if (count >= 0) {
					total += count;
					off += count;
					len -= count;
					continue;
				}
			}
			result = total;
			break;
		}

		// If nothing was copied before the end the result is -1, otherwise it is the count copied.
		return (result == 0) ? -1 : total;
	}

	private int readChunk(final byte[] buf, final int off, final int len) throws IOException {
		fillBuffer();
		if (position >= limit) {
			return -1;
		}

		int available = Math.min(len, limit - position);
		// Copies no more than the caller asked for, the block still holds, or buf has room for.
		available = Math.min(available, buf.length - off);
		System.arraycopy(buffer, position, buf, off, available);
		position += available;
		return available;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	private static char[] toChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6c;
		}
		return chars;
	}

	// XOR-decodes an embedded string
	private static String decode(final int key, final char[] chars) {
		// Each char is XORed with key combined with one of seven masks chosen by i % 7.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 21;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 29;
				break;
			case 4:
				mask = 39;
				break;
			case 5:
				mask = 105;
				break;
			default:
				mask = 108;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
