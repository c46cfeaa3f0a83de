/*
 * Command whose key is decoded once at class load by its own XOR routine; c() forwards to the
 * handler's option action and validate to verifyState.
 */
package seq;

public class SettingAction extends CommandBase {
	private static final String key = decodeString(89, toXorChars(""));

	protected SettingAction(String name) {
		super(key, name);
	}

	@Override
	public boolean c() {
		return handler.triggerOptionAction();
	}

	@Override
	protected void validate() throws LoadException {
		verifyState();
	}

	/**
	 * Flips a one-character string with 0x10; other lengths pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x10;
		return chars;
	}

	/**
	 * XORs each character with num ^ mask, mask cycling over seven values by position, and interns
	 * the result; with num 89, position 0 uses 89 ^ 37 = 124.
	 */
	private static String decodeString(int num, char[] chars) {
		int mod = chars.length;
		int key = num;

		for (int i = 0; mod > i; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 34;
				break;
			case 3:
				mask = 69;
				break;
			case 4:
				mask = 12;
				break;
			case 5:
				mask = 113;
				break;
			default:
				mask = 16;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}
}
