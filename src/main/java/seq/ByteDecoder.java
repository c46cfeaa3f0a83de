package seq;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * String helpers of the engine: UTF-8 conversion, SQL quoting, splitting and
 * case folding.
 */
public final class ByteDecoder {
	private ByteDecoder() {
	}

	public static byte[] toBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static String asString(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	public static String decode(byte[] data) {
		return asString(data);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// folds a name to upper case, the same way on every locale
	public static String normalize(String s) {
		return s == null ? null : s.toUpperCase(Locale.ENGLISH);
	}

	public static String decodeName(String s) {
		return s == null ? null : normalize(s.trim());
	}

	// replaces every occurrence of before in s by after
	public static String normalize(String s, String before, String after) {
		if (s == null || isEmpty(before) || after == null) {
			return s;
		}
		StringBuilder buff = new StringBuilder(s.length());
		int start = 0;
		for (int i; (i = s.indexOf(before, start)) >= 0; start = i + before.length()) {
			buff.append(s, start, i).append(after);
		}
		return buff.append(s.substring(start)).toString();
	}

	public static String quoteIdentifier(String s) {
		StringBuilder buff = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				buff.append(c);
			}
			buff.append(c);
		}
		return buff.append('"').toString();
	}

	public static String formatName(String s) {
		return quoteIdentifier(s);
	}

	public static String formatIdentifier(String s) {
		return quoteIdentifier(s);
	}

	public static String quoteLiteral(String s) {
		if (s == null) {
			return "NULL";
		}
		StringBuilder buff = new StringBuilder(s.length() + 2).append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				buff.append(c);
			}
			buff.append(c);
		}
		return buff.append('\'').toString();
	}

	// the SQL text of a default value
	public static String format(String s) {
		return s == null ? "NULL" : quoteLiteral(s);
	}

	// an expression's text as a name: the text itself when it is a plain word, else quoted
	public static String encode(String s) {
		if (isEmpty(s)) {
			return quoteIdentifier(s == null ? "" : s);
		}
		if (!Character.isJavaIdentifierStart(s.charAt(0))) {
			return quoteIdentifier(s);
		}
		for (int i = 1; i < s.length(); i++) {
			if (!Character.isJavaIdentifierPart(s.charAt(i))) {
				return quoteIdentifier(s);
			}
		}
		return s;
	}

	public static String encodeValue(String s) {
		return quoteLiteral(s);
	}

	// escapes a text the way a Java string literal writes it
	public static String escape(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder buff = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\t':
				buff.append("\\t");
				break;
			case '\n':
				buff.append("\\n");
				break;
			case '\r':
				buff.append("\\r");
				break;
			case '"':
				buff.append("\\\"");
				break;
			case '\\':
				buff.append("\\\\");
				break;
			default:
				if (c >= ' ' && c < 0x80) {
					buff.append(c);
				} else {
					buff.append("\\u").append(String.format("%04x", (int) c));
				}
			}
		}
		return buff.append('"').toString();
	}

	// splits at the separator (a backslash escapes it), trimming the parts if asked
	public static String[] split(String s, char separator, boolean trim) {
		if (s == null) {
			return null;
		}
		int length = s.length();
		if (length == 0) {
			return new String[0];
		}
		ArrayList<String> list = new ArrayList<String>();
		StringBuilder buff = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			if (c == separator) {
				String e = buff.toString();
				list.add(trim ? e.trim() : e);
				buff.setLength(0);
			} else if (c == '\\' && i < length - 1) {
				buff.append(s.charAt(++i));
			} else {
				buff.append(c);
			}
		}
		String e = buff.toString();
		list.add(trim ? e.trim() : e);
		return list.toArray(new String[list.size()]);
	}
}
