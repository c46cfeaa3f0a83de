package seq.utilities;

import java.util.Vector;

import seq.FormatException;

/**
 * Singleton holding the groups of keys, and the mapping of separator names to
 * characters.
 */
public class FieldGroups {

	/** The sole instance of this class. */
	private static FieldGroups instance;

	static {

		// Decodes the string table from its packed chunks.
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001b';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			int key = 67;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, prepare(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0015';
					pos = -1;
					break;
				}
				key = 5;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
		instance = null;
	} // Static { ...

	Vector mainKeys;

	Vector readKeys;

	Vector writeKeys;

	Vector extendedKeys;

	Vector fullKeys;

	Vector lookupKeys;

	Vector pairKeys;

	Vector singleKeys;

	private FieldGroups() {
		mainKeys = new Vector(2);
		mainKeys.addElement(strings[0]);
		mainKeys.addElement(strings[3]);

		writeKeys = new Vector(6);
		writeKeys.addElement(strings[9]);
		writeKeys.addElement(strings[8]);
		writeKeys.addElement(strings[11]);
		writeKeys.addElement(strings[1]);
		writeKeys.addElement(strings[16]);
		writeKeys.addElement(strings[4]);

		readKeys = new Vector(5);
		readKeys.addElement(strings[9]);
		readKeys.addElement(strings[11]);
		readKeys.addElement(strings[1]);
		readKeys.addElement(strings[16]);
		readKeys.addElement(strings[4]);

		extendedKeys = new Vector(6);
		extendedKeys.addElement(strings[9]);
		extendedKeys.addElement(strings[11]);
		extendedKeys.addElement(strings[1]);
		extendedKeys.addElement(strings[13]);
		extendedKeys.addElement(strings[4]);
		extendedKeys.addElement(strings[14]);

		fullKeys = new Vector(7);
		fullKeys.addElement(strings[9]);
		fullKeys.addElement(strings[11]);
		fullKeys.addElement(strings[1]);
		fullKeys.addElement(strings[8]);
		fullKeys.addElement(strings[13]);
		fullKeys.addElement(strings[4]);
		fullKeys.addElement(strings[14]);

		lookupKeys = new Vector(5);
		lookupKeys.addElement(strings[12]);
		lookupKeys.addElement(strings[7]);
		lookupKeys.addElement(strings[5]);
		lookupKeys.addElement(strings[15]);
		lookupKeys.addElement(strings[10]);

		pairKeys = new Vector(2);
		pairKeys.addElement(strings[9]);
	    pairKeys.addElement(strings[8]);

		singleKeys = new Vector(1);
		singleKeys.addElement(strings[2]);

	} // FieldGroups

	/**
	 * Returns the single instance, creating it on first use.
	 *
	 * @return The one and only instance of this type.
	 */
	public static FieldGroups getInstance() {
		try {
			if (null == instance) {
				instance = new FieldGroups();
			} // if (null...
		} // try
		catch (FormatException fE) {
				throw fE;
		}

		return instance;
	} // getInstance

	/**
	 * @return The main keys.
	 */
	public Vector getMainKeys() {
		return mainKeys;
	} // getMainKeys

	/**
	 * @return The single keys.
	 */
	public Vector getSingleKeys() {
		return singleKeys;
	} // getSingleKeys

	/**
	 * @return The read keys.
	 */
	public Vector getReadKeys() {
		return readKeys;
	} // getReadKeys

	/**
	 * @return The write keys.
	 */
	public Vector getWriteKeys() {
		return writeKeys;
	}

	/**
	 * @return The extended keys.
	 */
	public Vector getExtendedKeys() {
		return extendedKeys;
	} // getExtendedKeys

	/**
	 * @return The full keys.
	 */
	public Vector getFullKeys() {
		return fullKeys;
	} // getFullKeys

	/**
	 * @return The lookup keys.
	 */
	public Vector getLookupKeys() {
		return lookupKeys;
	}

	/**
	 * @return The pair keys.
	 */
	public Vector getPairKeys() {
		return pairKeys;
	}

	/**
	 * Returns the character mapped to the given name: a tab or a comma.
	 *
	 * @param actionName
	 *            The name to get a character for.
	 *
	 * @throws FormatException
	 *             If the name is not known.
	 *
	 * @return The mapped character.
	 */
	public static char charForName(String actionName) {
		if (actionName.equals(strings[3])) {
			return '\t';
	    } else if (actionName.equals(strings[0])) {
	    	return ',';
	    } else {
	    	throw new FormatException(strings[6] + actionName);
	    }
	} // charForName

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6c;
		}
		return chars;
	}

	// XORs each character with the key and a repeating seven-value mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 63;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 27;
				break;
			case 3:
				mask = 40;
				break;
			case 4:
				mask = 33;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 108;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/** Table of decoded strings. */
	private static final String[] strings;

} // class FieldGroups
