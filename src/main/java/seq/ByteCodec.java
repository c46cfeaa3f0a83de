/*
 * Converts byte arrays to and from lowercase hexadecimal text, compares them as unsigned bytes,
 * and copies, zeroes and hashes them; null input passes through in the methods that check for it.
 */
package seq;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Helpers for byte arrays: hexadecimal text, comparison, hashing.
 */
public final class ByteCodec {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private ByteCodec() {
	}

	public static String toHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		// Two characters per byte, high nibble first: 0x3F becomes "3f".
		char[] buff = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xff;
			buff[i * 2] = HEX[b >> 4];
			buff[i * 2 + 1] = HEX[b & 0xf];
		}
		return new String(buff);
	}

	public static String toHex(byte[] data) {
		return toHexString(data);
	}

	// the bytes a hexadecimal text stands for
	public static byte[] decode(String s) throws SQLException {
		int len = s.length();
		if (len % 2 != 0) {
			// Text of odd length cannot split into byte pairs, so it fails before any parsing.
			throw ErrorFactory.create(90003, s);
		}
		byte[] buff = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			int hi = Character.digit(s.charAt(i), 16);
			int lo = Character.digit(s.charAt(i + 1), 16);
			// Character.digit gives -1 for any character that is not a hex digit; upper and lower
			// case both parse.
			if (hi < 0 || lo < 0) {
				throw ErrorFactory.create(90004, s);
			}
			buff[i / 2] = (byte) ((hi << 4) | lo);
		}
		return buff;
	}

	public static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	// compares as unsigned bytes, then by length
	public static int compare(byte[] a, byte[] b) {
		if (a == b) {
			return 0;
		}
		int len = Math.min(a.length, b.length);
		for (int i = 0; i < len; i++) {
			// Masking makes 0x80 compare above 0x7F instead of as a negative number.
			int x = a[i] & 0xff, y = b[i] & 0xff;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		// When the shared prefix is equal, the shorter array sorts first: {1} comes before {1, 0}.
		return Integer.signum(a.length - b.length);
	}

	public static byte[] copy(byte[] data) {
		return data == null ? null : data.clone();
	}

	public static void clear(byte[] data) {
		if (data != null) {
			Arrays.fill(data, (byte) 0);
		}
	}

	public static int hash(byte[] data) {
		return Arrays.hashCode(data);
	}
}
