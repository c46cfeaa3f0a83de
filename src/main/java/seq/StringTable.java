package seq;

/**
 * The built-in enzyme table, kept as hidden text in chunks; it is read like an
 * enzyme file when no file can be loaded. getStrings() is a flag holder (not null normally).
 */
public class StringTable {
	private static String[] strings = new String[0];
	private final String[] chunks = {};

	public static String[] getStrings() {
		return strings;
	}

	public String buildString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < chunks.length; i++)
			text.append(chunks[i]);
		return text.toString();
	}
}
