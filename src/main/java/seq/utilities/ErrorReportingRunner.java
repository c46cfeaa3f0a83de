/*
 * Passes one target to its owner's dispatch and turns any throwable into an error report. The
 * static initializer fills a three-entry message table once; run uses entries 0 and 1 for the body
 * and entry 2 for the title.
 */
package seq.utilities;

import seq.app.Application;

class ErrorReportingRunner implements Runnable {
	private static final String[] messages;

	static {
		// The message table is stored as an encoded, length-prefixed chunk list
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		// The first chunk is 90 chars long; each later chunk's length is the char just before it,
		// so after chunk one pos reaches 90, the length is read there, and the next chunk starts
		// at 91.
		int chunkLength = 'Z';
		int pos = 0;
		if (data.length() > 0) while (true) {
			decoded[count++] = decode(110, toChars(data.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos >= data.length()) {
				break;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
		messages = decoded;
	}

	private Object target;
	final ObservableSubject owner;

	ErrorReportingRunner(ObservableSubject owner, Object target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void run() {
		try {
			owner.dispatch(target);
		} catch (Throwable e) {
			String title = messages[2];
			String user = Application.getUserName();
			String message = user + messages[0] + user + messages[1] + Application.getErrorLogPath();
			Application.reportError(e, message, title);
		}
	}

	private static char[] toChars(String chunk) {
		char[] chars = chunk.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x30;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		// Each char is XORed with the key and a mask picked by i % 7, so index 7 reuses index 0's
		// mask; the decoded string is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 89;
				break;
			case 1:
				mask = 92;
				break;
			case 2:
				mask = 36;
				break;
			case 3:
				mask = 5;
				break;
			case 4:
				mask = 20;
				break;
			case 5:
				mask = 116;
				break;
			default:
				mask = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
