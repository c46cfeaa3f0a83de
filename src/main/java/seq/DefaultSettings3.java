/*
 * Creates a sequence feature filled with fixed defaults. The source is the user name, read once
 * from Application.getUserName() when the class loads. Key, type and note come from a three-entry
 * table that the static block decodes. The JVM finishes the static block before any constructor
 * runs.
 */
package seq;

import seq.app.Application;

public class DefaultSettings3 extends SequenceFeature {
	private static final String defaultName;
	private static final String[] defaults;

	/**
	 * This uses the same chunk layout, but the first length is '*'. Each later length is the
	 * character after the previous chunk.
	 */
	static
	{
		String packed = "";
		String[] values = new String[3];
		int count = 0;
		int length = packed.length();
		char chunkLength = '*';
		int offset = -1;

		if (length > 0) while(true) {
			offset++;
			String value = decode(105, toChars(packed.substring(offset, offset + chunkLength)));
			values[count++] = value;
			if((offset += chunkLength) >= length) {
				break;
			}

			chunkLength = packed.charAt(offset);
		}
		defaults = values;
		defaultName = Application.getUserName();
	}

	DefaultSettings3(Sequence sequence) {
		super(sequence);
		this.setSource(defaultName);
		// Start and end are both -3, so the feature has no real span.
		this.setRawStart(-3);
		this.setRawEnd(-3);
		this.setKey(defaults[1]);
		this.setType(defaults[2]);
		this.setReverse(false);
		this.setNote(defaults[0]);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A one-character chunk gets an extra XOR with 0x65.
		if(chars.length < 2) {
			chars[0] ^= 0x65;
		}
		return chars;
	}

	// reverses the XOR masking of the packed string table
	private static String decode(int key, char[] chars) {
		// Each character is XORed with 105 ^ a mask that repeats every seven positions.
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 110;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 101;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
