/*
 * Runnable that, when run, passes its stored message to the application's status message interface
 * with a constant title and the value 4.
 */
package seq;

import seq.app.AlignIRApp;

class StatusMessageTask implements Runnable {

	/**
	 * Built once at class load by the XOR routine below.
	 */
	private static final String TITLE = decode(117, toChars(""));
	
	final String message;
	final MatchTracker owner;
	
	StatusMessageTask(
		MatchTracker owner,
		String message) 
	{
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public void run() {
		AlignIRApp.getStatusMessageInterface().showMessage(
		message, TITLE, 4);
	}	
	
	/**
	 * A single-character input is XORed with 0x4e before decode.
	 */
	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x4e);
		}
		return chars;
	}
	
	/**
	 * Each char is XORed with key and a base chosen by index mod 7, so index 8 uses the case-1
	 * base 0x43; the result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			int base;
			switch (i % 7) {
				case 0:
					base = 0x77;
					break;
				case 1:
					base = 0x43;
					break;
				case 2:
					base = 0x69;
					break;
				case 3:
					base = 0x22;
					break;
				case 4:
					base = 0x0d;
					break;
				case 5:
					base = 0x47;
					break;
				default:
					base = 0x4e;
					break;
			}
			chars[i] = (char) (chars[i] ^ base ^ key);
		}
		return new String(chars).intern();
	}	
}
