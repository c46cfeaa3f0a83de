/*
 * Pairs an AppAction with a string read from it under one of two table keys, a name made from a
 * caller prefix plus the action's getName2(), an index and a settable flag. Instances come from
 * of() or the shared EMPTY, whose null source makes isEmpty() true and value null.
 */
package seq.utilities;

import seq.AppAction;

public class ResourceLookup {
	private ResourceLookup(AppAction source, String key, int index) {
		// Any exception is printed and swallowed, so the fields keep whatever was set before it
		// was thrown.
		try {
			this.source = source;
			this.index = index;
			if (source == null)
				value = null;
			else {
				qualifiedName = key + source.getName2();
				value = (String) source.getValue(keys[0]);
				// Only the result read under the fallback key goes through trimSuffix.
				if (value == null) {
					value = (String) source.getValue(keys[1]);
					value = trimSuffix(value);
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ResourceLookup of(AppAction source, String key, int index) {
		return new ResourceLookup(source, key, index);
	}

	public boolean isEmpty() {
		return source == null;
	}

	/**
	 * When the string ends with keys[2], exactly three trailing characters are cut; null passes
	 * through unchanged.
	 */
	public String trimSuffix(String string) {
		String ret;
		if (string == null)
			return string;
		else if (string.endsWith(keys[2]))
			ret = string.substring(0, string.length() - 3);
		else
			ret = string;
		return ret;
	}

	public AppAction source() {
		return source;
	}

	public String qualifiedName() {
		return qualifiedName;
	}

	public int index() {
		return index;
	}

	public String value() {
		return value;
	}

	public boolean flag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private AppAction source;
	private String qualifiedName;
	private int index;
	private String value;
	private boolean flag;

	private static final String[] keys;
	// Decodes the string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0013';
		int pos = -1;
		// Each chunk's length is the character just before it; the first length is fixed at 19.
		if (encodedLength > 0) while (true) {
			pos++;
			String text = mixKeyedString(1, asCharArray(encoded.substring(pos, pos + chunkLength)));
			decoded[count++] = text;
			if ((pos += chunkLength) >= encodedLength)
				break;
			chunkLength = encoded.charAt(pos);
		}
		keys = decoded;
	}

	public static final ResourceLookup EMPTY = new ResourceLookup(null, null, 0);

	private static char[] asCharArray(String string) {
		char[] carray = string.toCharArray();
		if (carray.length < 2)
			carray[0] ^= 118;
		return carray;
	}

	private static String mixKeyedString(int key, char[] string) {
		int length = string.length;
		for (int i = 0; i < length; i++) {
			int c;
			switch (i % 7) {
				case 0 :
					c = 53;
					break;
				case 1 :
					c = 1;
					break;
				case 2 :
					c = 70;
					break;
				case 3 :
					c = 49;
					break;
				case 4 :
					c = 98;
					break;
				case 5 :
					c = 59;
					break;
				default :
					c = 118;
			}
			// c cycles through seven values by position, so with key 1 positions 0 and 7 both XOR
			// with 1 ^ 53 = 52; the result is interned.
			string[i] ^= key ^ c;
		}
		return new String(string).intern();
	}

}
