/*
 * Asks the user for one line of text in a plain modal input dialog over the main frame, with
 * strings[1] as the message and strings[0] as the title. It returns the text typed, or null if the
 * dialog is cancelled.
 */
package seq.utilities;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.commondialogs.ShortcutDialog;

/**
 * InputDialog: provides a standard way to get a line of input from the user
 * 
 */
public class InputDialog {
	private static final String[] strings;

	public String prompt() {

		String input = (String) JOptionPane.showInputDialog(AlignIRApp.getMainFrame(), strings[1], strings[0],
				JOptionPane.PLAIN_MESSAGE, null, null, null);
		// Pauses briefly after the dialog closes, before the input is handed back.
		ShortcutDialog.pauseBriefly();

		return input;

	}

	static {
		strings = new String[2];
		final String encoded = "";
		final int totalLength = encoded.length();

		int count = 0;
		int start = 0;
		int chunkLength = 19;
		// each further chunk is preceded by a char holding its length
		if (totalLength > 0) while (true) {
			final char[] sChars = toCharArrayXor(encoded.substring(start, start + chunkLength));
			strings[count++] = decodeChars(34, sChars);
			start += chunkLength;
			if (start >= totalLength) {
				break;
			}
			chunkLength = encoded.charAt(start);
			start++;
		}

	}


	private static char[] toCharArrayXor(String x) {
		char[] arr = x.toCharArray();


		if(arr.length < 2) {
			arr[0] ^= 'p';
		}

		return arr;
	}

	private static String decodeChars(int key, char[] arr) {
		final int k = arr.length;

		for (int i = 0, j = 0; k > i; j = i) {
			// Each char is XORed with the key combined with a value that cycles every seven
			// positions.
			arr[i] ^= (char) (key ^ (j % 7 == 0 ? ';' : j % 7 == 1 ? '<' : j % 7 == 2 ? 'I' : j % 7 == 3 ? (char)23 : j % 7 == 4 ? (char)85 : j % 7 == 5 ? (char)26 : 'p'));
			++i;
		}

		return new String(arr).intern();
	}
}
