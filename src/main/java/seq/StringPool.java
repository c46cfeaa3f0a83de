/*
 * Holds 31 two-character codes packed into shorts, each built in the singleton's constructor from
 * a 32-entry string table filled when the class loads. encodeKey packs a string's two chars into
 * one short, and decodeKey turns a short back into a string through StringUtil.fromBytes, caching
 * each result by its value so later lookups reuse it. getInstance creates the single instance on
 * its first call.
 */
package seq;

class StringPool {
	public final short keyA;
	public final short keyB;
	public final short keyC;
	public final short keyD;
	public final short keyE;
	public final short keyF;
	public final short keyG;
	public final short keyH;
	public final short keyI;
	public final short keyJ;
	public final short keyK;
	public final short keyL;
	public final short keyM;
	public final short keyN;
	public final short keyO;
	public final short keyP;
	public final short keyQ;
	public final short keyR;
	public final short keyS;
	public final short keyT;
	public final short keyU;
	public final short keyV;
	public final short keyW;
	public final short keyX;
	public final short keyY;
	public final short keyZ;
	public final short keyAa;
	public final short keyBb;
	public final short keyCc;
	public final short keyDd;
	public final short keyEe;

	private static StringPool instance;

	private final String[] cache;

	StringPool() {
		// Each key takes a distinct table entry; entry 21 serves only as the error message prefix
		// in encodeKey.
		this.keyA = this.encodeKey(strings[14]);
		this.keyB = this.encodeKey(strings[18]);
		this.keyC = this.encodeKey(strings[17]);
		this.keyD = this.encodeKey(strings[28]);
		this.keyE = this.encodeKey(strings[31]);
		this.keyF = this.encodeKey(strings[7]);
		this.keyG = this.encodeKey(strings[24]);
		this.keyH = this.encodeKey(strings[27]);
		this.keyI = this.encodeKey(strings[4]);
		this.keyJ = this.encodeKey(strings[30]);
		// The flags are read between key assignments; when they are non-null, MenuAction receives
		// a fresh two-element array whose entries are null.
		int[] initialFlags = CloneException.getFlags();
		this.keyK = this.encodeKey(strings[16]);
		this.keyL = this.encodeKey(strings[0]);
		int[] flags = initialFlags;
		this.keyM = this.encodeKey(strings[23]);
		this.keyN = this.encodeKey(strings[1]);
		this.keyO = this.encodeKey(strings[10]);
		this.keyP = this.encodeKey(strings[6]);
		this.keyQ = this.encodeKey(strings[8]);
		this.keyR = this.encodeKey(strings[19]);
		this.keyS = this.encodeKey(strings[22]);
		this.keyT = this.encodeKey(strings[13]);
		this.keyU = this.encodeKey(strings[25]);
		this.keyV = this.encodeKey(strings[26]);
		this.keyW = this.encodeKey(strings[15]);
		this.keyX = this.encodeKey(strings[2]);
		this.keyY = this.encodeKey(strings[9]);
		this.keyZ = this.encodeKey(strings[11]);
		this.keyAa = this.encodeKey(strings[12]);
		this.keyBb = this.encodeKey(strings[3]);
		this.keyCc = this.encodeKey(strings[29]);
		this.keyDd = this.encodeKey(strings[20]);
		this.keyEe = this.encodeKey(strings[5]);

		// The cache has Short.MAX_VALUE slots, indexed by key value and filled lazily by
		// decodeKey.
		this.cache = new String[Short.MAX_VALUE];

		if (flags != null) {
			MenuAction.setActions(new MenuAction[2]);
		}

	}

	public static StringPool getInstance() {
		// Created on the first call and returned unchanged on every later one.
		if (instance == null) {
			instance = new StringPool();
		}
		return instance;
	}

	public short encodeKey(final String indicator) {
		// Anything but exactly two chars throws IllegalArgumentException with the offending string
		// appended to the message.
		if (indicator.length() != 2) {
			throw new IllegalArgumentException(strings[21] + indicator);
		}
		// The second char goes in the high byte and the first in the low byte: "ab" (0x61, 0x62)
		// becomes 0x6261.
		return (short) (indicator.charAt(1) << 8 | indicator.charAt(0));
	}

	public String decodeKey(final short indicator) {
		String result = this.cache[indicator];
		if (result == null) {
			final byte[] utf8 = new byte[2];
			// Reverses encodeKey: 0x6261 splits into the bytes 0x61 then 0x62.
			utf8[0] = (byte) (indicator & 0xFF);
			utf8[1] = (byte) (indicator >> 8 & 0xFF);
			result = StringUtil.fromBytes(utf8);
			// Later calls with the same key return this same String object.
			this.cache[indicator] = result;
		}
		return result;
	}

	private static String[] strings;

	static {
		final String[] newStrings = new String[32];
		int index = 0;
		// each chunk is followed by the length of the next one; the first is two characters long
		final String encoded = "";
		final int length = encoded
				.length();
		int chunkLength = 2;
		int position = -1;
		// position starts at -1 so the first chunk begins at 0; each later increment skips the
		// length character.
		if (length > 0) while (true) {
			position++;
			final char[] chars = toXoredChars(encoded.substring(position,
					position + chunkLength));
			newStrings[index++] = decryptChars(40, chars);
			if ((position += chunkLength) >= length)
				break;
			chunkLength = encoded.charAt(position);
		}
		final String encoded2 = "";
		final int length2 = encoded2.length();
		chunkLength = 2;
		position = -1;
		// The second table uses key 84 and stores its entries right after the first table's.
		if (length2 > 0) while (true) {
			position++;
			final char[] chars = toXoredChars(encoded2.substring(position,
					position + chunkLength));
			newStrings[index++] = decryptChars(84, chars);
			if ((position += chunkLength) >= length2)
				break;
			chunkLength = encoded2.charAt(position);
		}
		StringPool.strings = newStrings;
	}

	private static char[] toXoredChars(final String constant) {
		final char[] chars = constant.toCharArray();
		// Only a one-character string is altered, XORed with 0x5d; longer strings come back
		// unchanged.
		if (chars.length < 2) {
			chars[0] = (char) (0x5d ^ chars[0]);
		}
		return chars;
	}

	private static String decryptChars(final int key, final char[] chars) {
		// Each char is XORed with the key combined with a mask chosen by its index modulo 7, and
		// the resulting string is interned.
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 93;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
