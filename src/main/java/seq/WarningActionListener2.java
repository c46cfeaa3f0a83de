/*
 * Shows a warning dialog over the main frame with two fixed messages when an action fires, then
 * calls Application.exit with 6667. The messages come from the static initializer, which splits
 * packed data into length-prefixed chunks and turns each into a string with a key and an xor
 * picked by character position.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

class WarningActionListener2 implements ActionListener {
	public void actionPerformed(ActionEvent event) {
		JFrame frame = AlignIRApp.getMainFrame();
		new WarningDlg(frame,strings[1],strings[0], 0, false);
		Application.exit(6667);
	}
	private static final String[] strings;

	private static char[] decodeChars(String in) {
		char[] chars = in.toCharArray();
		// A single-character chunk gets one extra xor before decrypt.
		if ((chars.length) < 2) {
			chars[0] ^= (char)((int)(118));
		}
		return chars;
	}
	// xors each character with the key and a value picked by its position
	private static String decrypt(int k, char a[]) {
		for (int i = 0, l = a.length; i < l; i += 1)
			a[i] ^= k ^ (i % 7 == 0 ? (int)(48)
: i % 7 == 1 ? (int)(13)
: i % 7 == 2 ? (int)(4)
: i % 7 == 3 ? (int)(52)
: i % 7 == 4 ? (int)(91)
: i % 7 == 5 ? (int)(127)
: (int)(118));
		return new String(a).intern();
	}
	final TaskRunner owner;
	static {
		String[] result = new String[2];
		int k = 35;
		// each chunk after the first is preceded by a character holding its length
		String in = "";
		int limit = in.length(), skip = 'M';
		// The first chunk is 77 characters ('M'); each later chunk's length is read from the
		// character just after the previous chunk, which is then skipped by the ++i in substring.
		if (limit > 0) for (int i = -1, j = 0; ; ) {
			result[j++] = decrypt(k, decodeChars(in.substring(++i, i + skip)));
			if ((i += skip) >= limit) {
				break;
			}
			skip = in.charAt(i);
		}
		strings = result;
	}
	WarningActionListener2(final TaskRunner owner) {
		this.owner = owner;
	}
}
