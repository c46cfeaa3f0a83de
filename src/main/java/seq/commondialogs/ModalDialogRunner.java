package seq.commondialogs;

import java.awt.Dialog;

import seq.MappingDialog;

public class ModalDialogRunner {

	private static MappingDialog currentSession;
	
	private final String title;

	private boolean result;
	
	public ModalDialogRunner(Dialog base) {
		title = labels[0];
		result = false;

		currentSession = new MappingDialog();

		ConfirmDialog dialog = new ConfirmDialog(base, labels[2], currentSession, currentSession,
				null, labels[1], labels[3], labels[0]);

		currentSession.setDialog(dialog);
		
		dialog.show();
		result = dialog.isIdle();
		currentSession.setDialog(null);
		currentSession = null;
	}

	public static MappingDialog getSession() {
		return currentSession;
	}
	
	public boolean getResult() {
		return result;
	}
	
	private static final String[] labels;
	
	// two packed strings of length-prefixed encoded chunks
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int pos = -1;
		int key = 67;
		boolean secondPart = false;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decodeString(key, decodeChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0013';
			pos = -1;
			key = 27;
		}
		labels = decoded;
	}
	
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x31);
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 82; break;
				case 1: mask = 90; break;
				case 2: mask = 51; break;
				case 3: mask = 92; break;
				case 4: mask = 49; break;
				case 5: mask = 121; break;
				default: mask = 49; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
