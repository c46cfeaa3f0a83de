/*
 * Reads primitive values from an input stream: single bytes, variable-length ints and longs, raw
 * byte ranges and length-prefixed strings. Every read goes through readByte or readFully, which
 * throw the shared EOF_EXCEPTION when the stream ends early.
 */
package seq;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ObjectInput {

	/**
	 * A single instance is reused for every end-of-stream report.
	 */
	private static final EOFException EOF_EXCEPTION = new EOFException();

	private InputStream input;

	public ObjectInput(InputStream input) {
		this.input = input;
	}

	public byte readByte() throws IOException {
		int b = this.input.read();
		if (b < 0)
			throw EOF_EXCEPTION;
		return (byte) b;
	}

	/**
	 * Each byte carries 7 bits, lowest group first, and a set high bit means more bytes follow,
	 * for up to five bytes. For example, 0xAC 0x02 gives 44 | (2 << 7) = 300.
	 */
	public int readVarInt() throws IOException {
		int result = 0;
		byte bite = this.readByte();
		if (bite >= 0) {
			result = bite;
			return result;
		}
		result = bite & 127;
		bite = this.readByte();
		if (bite >= 0) {
			result |= bite << 7;
			return result;
		}
		result |= (bite & 127) << 7;
		bite = this.readByte();
		if (bite >= 0) {
			result |= bite << 14;
			return result;
		}
		result |= (bite & 127) << 14;
		bite = this.readByte();
		if (bite >= 0) {
			result |= bite << 21;
			return result;
		}
		result |= (bite & 127) << 21;
		result |= this.readByte() << 28;
		return result;
	}

	public long readVarLong() throws IOException {
		int[] slots = RowCursor2.getSlots();
		// Uses the same 7-bit groups as readVarInt, with the shift growing by 7 for each
		// continuation byte.
		long bite = this.readByte();
		if (bite >= 0L)
			return bite;
		long result = bite & 127L;
		int shift = 7;
		while (true) {
			long b = this.readByte();
			result |= (b & 127L) << shift;
			if (b < 0L) {
				shift += 7;
				continue;
			}
			if (slots == null)
				continue;
			return result;
		}
	}

	public void readFully(byte[] target, int offset, int length)
			throws IOException {
		// The read is delegated to Base64Codec.read, and fewer than length bytes counts as end of
		// stream.
		int c = Base64Codec.read(this.input, target, offset, length);
		if (c < length)
			throw EOF_EXCEPTION;
	}

	public String readString() throws IOException {
		// The varint prefix counts characters, not bytes.
		int length = this.readVarInt();
		return this.readStringOfLength(length);
	}

	private String readStringOfLength(int length) throws IOException {
		int[] slots = RowCursor2.getSlots();
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// A lead byte below 128 is a whole char, a lead byte of 224 or more starts a
			// three-byte form, and any other lead byte starts a two-byte form. For example, 0xC3
			// 0xA9 gives (3 << 6) + 41 = 233.
			int b = this.readByte() & 255;
			if (b < 128) {
				chars[i] = (char) b;
				if (slots != null)
					continue;
			}
			if (b >= 224) {
				chars[i] = (char) (((b & 15) << 12)
						+ ((this.readByte() & 63) << 6) + (this.readByte() & 63));
				if (slots != null)
					continue;
			}
			chars[i] = (char) (((b & 31) << 6)
					+ (this.readByte() & 63));
			if (slots == null)
				break;
		}

		return new String(chars);
	}

}
