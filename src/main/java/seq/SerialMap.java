/*
 * Holds string keys mapped to String or List values in insertion order and converts them to and
 * from one delimited text. serialize writes each key and value with a separator after each, and
 * deserialize splits on that separator and pairs the fields back up. The separators, key names and
 * messages come from the static table strings, which the static block builds by decoding packed
 * runs with decode. getKind caches the kind entry, and getList and resolve choose their behaviour
 * by comparing that kind with table entries.
 */
package seq;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SerialMap extends LinkedHashMap<String, Object> {

	/**
	 * A non-String stored under the key makes the cast throw ClassCastException.
	 */
	public String getString(String key, String defaultValue) {
		Object currentValue = get(key);
		if (currentValue == null) {
			return defaultValue;
		}
		return (String) currentValue;
	}

	public static String serialize(SerialMap map) {
		StringBuilder builder = new StringBuilder(4096);
		for (String key : map.keySet()) {
			Object value = map.get(key);
			// Every key and value is followed by the separator, so the text ends with one;
			// String.split in deserialize drops that trailing empty field.
			builder.append(key).append(strings[5]); // separator
			builder.append(serializeValue(value));
			builder.append(strings[5]);
		}
		return builder.toString();
	}

	private static String serializeValue(Object value) {
		if (value instanceof String) {
			return serializeString((String) value);
		} else if (value instanceof List) {
			return serializeList((List) value);
		}
		// Null and any type other than String or List reach this throw.
		throw new RuntimeException(strings[9] + value);
	}

	private static String serializeString(String string) {
		return "" + string;
	}

	private static String serializeList(List list) {
		StringBuilder builder = new StringBuilder();
		builder.append("");
		for (int i = 0; i < list.size(); i++) {
			// Every element, the last included, is followed by the delimiter, and elements are
			// written with their toString form.
			builder.append(list.get(i)).append(strings[1]); // delimiter
		}
		return builder.toString();
	}

	public static SerialMap deserialize(String source) {
		SerialMap map = new SerialMap();
		String[] fields = source.split(strings[5]);
		// An odd field count means a key without a value, so the count is reported.
		if (fields.length % 2 != 0) {
			throw new RuntimeException(strings[2] + fields.length + "");
		}
		for (int i = 0; i < fields.length; i += 2) {
			String key = fields[i];
			Object value = parseValue(fields[i + 1]);
			map.put(key, value);
		}
		return map;
	}

	private static Object parseValue(String valueString) {
		if (valueString == null || valueString.length() == 0) {
			return null;
		}
		String type = valueString.substring(0, 1);
		if ("".equals(type)) {
			return valueString.substring(1);
		}
		if ("".equals(type)) {
			return parseList(valueString.substring(1));
		}
		throw new RuntimeException(strings[12] + type + "");
	}

	private static Object parseList(String valueString) {
		String[] values = valueString.split(strings[1]);
		// Arrays.asList gives a fixed-size list, so add or remove on it throws
		// UnsupportedOperationException.
		return Arrays.asList(values);
	}

	/**
	 * The list is always read from the strings[6] entry, and groupName only chooses its form. An
	 * absent entry returns null before groupName is checked, and a groupName other than the kind
	 * is converted through LineFormatter.
	 */
	public List<String> getList(String groupName) {
		Object listValue = get(strings[6]);
		if (listValue == null) {
			return null;
		}
		if (!strings[8].equals(groupName) && !strings[4].equals(groupName)) {
			throw new RuntimeException(strings[3] + groupName);
		}
		if (!groupName.equals(getKind())) {
			return new LineFormatter(getKind()).formatLines((List) listValue, groupName);
		}
		return (List) listValue;
	}

	/**
	 * setKind keeps this cache and the map entry in step, and a direct put of that entry after a
	 * read leaves the cache stale.
	 */
	private String kind; // cached value of the kind entry

	public String getKind() {
		if (kind == null) {
			kind = (String) get(strings[13]);
		}
		if (kind == null) {
			kind = "";
		}
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
		put(strings[13], kind);
	}

	/**
	 * Only the specification strings[4] consults the map; any other specification, or an unmatched
	 * kind, returns filename unchanged.
	 */
	public String resolve(String specification, String filename) {
		if (!strings[4].equals(specification)) {
			return filename;
		}
		if (getKind().equals(strings[4])) {
			return getString(strings[0], filename);
		}
		if (getKind().equals(strings[8])) {
			return expand(filename);
		}
		return filename;
	}

	private String expand(String filename) {
		if (!getKind().equals(strings[8])) {
			throw new RuntimeException(strings[7] + kind + "");
		}
		String result = filename;
		try {
			// the last matching entry wins
			for (String name : getList(strings[8])) {
				if (name.startsWith(strings[11])) {
					// Takes the part after the first strings[10]; a name without it throws
					// ArrayIndexOutOfBoundsException, caught below with result keeping its last
					// value.
					result = name.split(strings[10])[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out); // report the error, but do not propagate
		}
		return result;
	}

	private static char[] prepare(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 7;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask in place, the mask cycling through seven values by index:
	 * at index 8, 8 % 7 = 1 gives mask 114, so with key 67 the char is XORed with 49.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 84;
				break;
			case 1:
				mask = 114;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 23;
				break;
			case 4:
				mask = 116;
				break;
			case 5:
				mask = 86;
				break;
			default:
				mask = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[14];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char count = '\b';
		int position = -1;
		// the table is stored in two encoded runs with different keys
		if (length > 0) outer: while (true) {
			int key = 67;
			position++;
			String chunk = encoded.substring(position, position + count);
			int run = -1;
			while (true) {
				String value = decode(key, prepare(chunk));
				switch (run) {
				case 0:
					decoded[index++] = value;
					if ((position += count) < length) {
						count = encoded.charAt(position);
						break;
					}
					break outer;
				default:
					decoded[index++] = value;
					if ((position += count) < length) {
						count = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					length = "".length();
					count = '!';
					position = -1;
					break;
				}
				key = 17;
				position++;
				chunk = encoded.substring(position, position + count);
				run = 0;
			}
		}
		strings = decoded;
	}
}
