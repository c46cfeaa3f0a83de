/*
 * Handles an action by printing one entry of the class's string table followed by the message
 * given at construction, opening a warning dialog titled and worded from two more entries, then
 * ending the process. The static initializer fills the table once, before any instance can run, by
 * cutting a packed string into chunks and passing each through toChars and decode.
 */
package seq.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

final class ExitActionListener implements ActionListener {
	final String message;

	ExitActionListener(String messageStr) {
		message = messageStr;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AlignIRApp.printLine(messages[1] + message);
		WarningDlg warnBox = new WarningDlg(AlignIRApp.getParentFrame(), messages[0], messages[2], 0, false);
		// Ends the process right after the dialog is created, so nothing after this call runs.
		System.exit(6666);
	}

	private static final String[] messages;

	// decodes the packed string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u001e';
		int pos = -1;
		if (length > 0) while (true) {
			// Each chunk after the first is preceded by a char holding its length, so pos++ steps
			// past that char before the chunk is cut.
			pos++;
			decoded[count++] = decode(29, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
	}

	static private char[] toChars(String str) {
		char[] strs = str.toCharArray();
		// A one-char chunk gets an extra XOR with 0x30 before decode sees it.
		if (strs.length < 2) {
			strs[0] ^= 0x30;
		}
		return strs;
	}

	/**
	 * XORs each char in place with a mask chosen by its index modulo 7 and combined with key, so
	 * index 8 uses 61 ^ key; running it twice with one key restores the input.
	 */
	static private String decode(int key, char[] chars) {
		int length = chars.length;
		int index = 0;
		while (length > index) {
			char[] target;
			switch (index % 7) {
			case 0:
				target = chars;
				target[index] = (char) (chars[index] ^ (3 ^ key));
				break;
			case 1:
				target = chars;
				target[index] = (char) (chars[index] ^ (61 ^ key));
				break;
			case 2:
				target = chars;
				target[index] = (char) (chars[index] ^ (75 ^ key));
				break;
			case 3:
				target = chars;
				target[index] = (char) (chars[index] ^ (10 ^ key));
				break;
			case 4:
				target = chars;
				target[index] = (char) (chars[index] ^ (10 ^ key));
				break;
			case 5:
				target = chars;
				target[index] = (char) (chars[index] ^ (35 ^ key));
				break;
			default:
				target = chars;
				target[index] = (char) (chars[index] ^ (48 ^ key));
			}

			++index;
		}

		return (new String(chars)).intern();
	}

}
