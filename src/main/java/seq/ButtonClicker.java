/*
 * Helper thread that looks up a button by a fixed component name inside the given window and
 * clicks it through the owner's test driver.
 */
package seq;

import java.awt.Window;

import javax.swing.JButton;

class ButtonClicker extends Thread {

	final TagEditorTests owner;
	Window window;
	ButtonClicker(TagEditorTests owner, Window window) {
		this.owner = owner;
		this.window = window;
	}
	@Override
	public void run() {
		// The cast assumes the named component is a JButton; anything else ends this thread with a
		// ClassCastException before any click.
		JButton button = (JButton) owner.driver.findNamedComponent(
				window,
				buttonLabel);
		owner.driver.click(button);
	}

	private static char[] prepareKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 87;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Computed once at class initialisation from decodeString and prepareKey.
	 */
	private static final String buttonLabel = decodeString(
			39,
			prepareKey(
					""));
}
