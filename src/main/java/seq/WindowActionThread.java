/*
 * Test helper thread that presses, through the owner's driver, the button named by actionName in
 * the given window.
 */
package seq;

import java.awt.Window;

class WindowActionThread extends Thread {

	final PrimerDesignTest owner;
	Window window;
	WindowActionThread(PrimerDesignTest owner, Window window) {
		this.owner = owner;
		this.window = window;
	}
	@Override
	public void run() {
		owner.driver.pressButton(window, actionName);
	}

	/**
	 * Flips bits of the first char with 0x58 only when the text has exactly one char.
	 */
	private static char[] prepareKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x58;
		}
		return chars;
	}

	/**
	 * XORs each char with key XOR a mask chosen by position mod 7, so the same mask recurs every
	 * seven positions.
	 */
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 118;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Computed once at class initialisation, then reused by every run.
	 */
	private static final String actionName = decodeString(
			18,
			prepareKey(
					""));
}
