package seq;

/**
 * Text helpers of the engine: quoting and unquoting names and values, the hexadecimal text of bytes, the
 * \\uXXXX escapes of script lines and the UTF-8 form that the data outputs write.
 */
public class Quoter {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** The text in the quote character; with doubled, each quote character within it is doubled. */
	public static String quote(String s, char quoteChar, boolean doubled) {
		if (s == null) {
			return null;
		}
		StringBuffer b = new StringBuffer(s.length() + 2);
		b.append(quoteChar);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (doubled && c == quoteChar) {
				b.append(c);
			}
			b.append(c);
		}
		b.append(quoteChar);
		return b.toString();
	}

	/** The bytes as hexadecimal text, two digits a byte. */
	public static String quote(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			chars[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
			chars[2 * i + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(chars);
	}

	/** The text without its enclosing quote characters; with doubled, doubled quote characters stand for one. */
	public static String unquote(String s, char quoteChar, boolean doubled) {
		if (s == null) {
			return null;
		}
		int start = 0;
		int end = s.length();
		if (end >= 2 && s.charAt(0) == quoteChar && s.charAt(end - 1) == quoteChar) {
			start = 1;
			end--;
		}
		StringBuffer b = new StringBuffer(end - start);
		for (int i = start; i < end; i++) {
			char c = s.charAt(i);
			b.append(c);
			if (doubled && c == quoteChar && i + 1 < end && s.charAt(i + 1) == quoteChar) {
				i++;
			}
		}
		return b.toString();
	}

	/** The line with its \\uXXXX escapes turned back into the characters they stand for; null stays null. */
	public static String unquote(String s) {
		if (s == null || s.indexOf("\\u") == -1) {
			return s;
		}
		int length = s.length();
		StringBuffer b = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 5 < length && s.charAt(i + 1) == 'u') {
				int value = 0;
				int j = i + 2;
				for (; j < i + 6; j++) {
					int digit = Character.digit(s.charAt(j), 16);
					if (digit < 0) {
						break;
					}
					value = (value << 4) | digit;
				}
				if (j == i + 6) {
					b.append((char) value);
					i += 5;
					continue;
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	/** The number of bytes the UTF-8 form of the text takes. */
	public static int quotedLength(String s) {
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x0001 && c <= 0x007f) {
				length++;
			} else if (c > 0x07ff) {
				length += 3;
			} else {
				length += 2;
			}
		}
		return length;
	}

	/** Writes the UTF-8 form of the text at the end of out's buffer, which must have room for it. */
	public static void encode(String s, ExpandableDataOutput out) {
		byte[] buffer = out.buffer;
		int count = out.count;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x0001 && c <= 0x007f) {
				buffer[count++] = (byte) c;
			} else if (c > 0x07ff) {
				buffer[count++] = (byte) (0xe0 | ((c >> 12) & 0x0f));
				buffer[count++] = (byte) (0x80 | ((c >> 6) & 0x3f));
				buffer[count++] = (byte) (0x80 | (c & 0x3f));
			} else {
				buffer[count++] = (byte) (0xc0 | ((c >> 6) & 0x1f));
				buffer[count++] = (byte) (0x80 | (c & 0x3f));
			}
		}
		out.count = count;
	}

	/** Writes the UTF-8 form of the text at the end of out, making room for it first. */
	public static void writeTo(String s, ExpandableDataOutput out) {
		out.ensureCapacity(quotedLength(s));
		encode(s, out);
	}
}
