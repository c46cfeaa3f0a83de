package seq;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

class DialogFillerThread extends Thread {
	private static final String[] strings;

	final IdRetrievalTest test;

	// unpack the encoded string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = ""
			.length();
		char partLength = '\u0007';
		int pos = -1;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(95, splitChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		strings = decoded;
	}

	private int action;
	private Vector items;
	private String text;

	DialogFillerThread( IdRetrievalTest test, String text, int action, Vector items ) {
		super(strings[1]);
		this.test = test ;
		this.text = text;
		this.items = items ;
		this.action = action;
	}

	@Override
	public void run() {
		IdRetrievalTest.getApp(test).pause(2500);
		Window dialog = IdRetrievalTest.getApp(test).findWindow(JDialog.class);
		((JTextField)IdRetrievalTest.getApp(test).findComponent(
			dialog, JTextField.class, strings[2])).setText(text);
		IdRetrievalTest.getApp(test).pause(1000);
		IdRetrievalTest.getApp(test).click(
			(JButton)IdRetrievalTest.getApp(test).findComponent(
			dialog, JButton.class, strings[0]));
		IdRetrievalTest.getApp(test).verifyResult(action, null, items);
	}

	private static char[] splitChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1a;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
