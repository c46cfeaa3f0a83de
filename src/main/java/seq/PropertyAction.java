/*
 * Command whose name text and step label come from two strings decoded when the class loads.
 * perform runs step 0 and, only if that succeeds, returns the handler's settings check.
 */
package seq;

public class PropertyAction extends CommandBase {

	private static final String[] strings2;

	static {
		// raw is split into length-prefixed chunks, each decoded with key 83; the first length is
		// the initial ch2, and each later length is the char that follows the previous chunk.
		final String[] tmp2 = new String[2];
		int offset2 = 0;
		String raw = "";
		int rawLen = "".length();
		char ch2 = '\t';
		int nextOff2 = -1;
		if (rawLen > 0) while (true) {
			nextOff2++;
			String decoded = decode(83, toChars(raw.substring(nextOff2, nextOff2 + ch2)));
			tmp2[offset2++] = decoded;
			if ((nextOff2 += ch2) >= rawLen) {
				break;
			}
			ch2 = raw.charAt(nextOff2);
		}
		strings2 = tmp2;
	}

	protected PropertyAction(final String name) {
		super(strings2[1], name);
	}

	@Override
	public boolean perform() {
		if (executeStep(0, strings2[0])) {
			return this.handler.checkSettings();
		}
		return false;
	}

	@Override
	protected void validate() throws AppException3 {
		verifyState();
	}

	private static char[] toChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x69;
		}
		return chars;
	}

	// XOR-decodes an embedded string
	private static String decode(final int key, final char[] chars) {
		// The mask repeats every seven chars and is combined with key before the XOR.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 77;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 94;
				break;
			case 4:
				mask = 106;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 105;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
