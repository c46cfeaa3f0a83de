package seq;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

class WarningDialogTask implements Runnable {
	
	WarningDialogTask( ExpiryCheckTask parent ) {
		this.owner = parent;
	}
	
	final ExpiryCheckTask owner;
	
	@Override
	public void run() {
		String title 	= 	messages[0];
		String text	= 	messages[1];
		
		new WarningDlg( AlignIRApp.getMainFrame(), title, text, 0, false );
	}

	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000f';
		int pos = -1;
		if (dataLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(79, toChars(data.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7e;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 90;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 26;
				break;
			case 3:
				mask = 51;
				break;
			case 4:
				mask = 104;
				break;
			case 5:
				mask = 4;
				break;
			default:
				mask = 126;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
