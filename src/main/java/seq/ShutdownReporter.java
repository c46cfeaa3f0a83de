/*
 * Runs as a thread that reports two counts, its own count and the service's count, between
 * beginReport and endReport, then clears the application's shutting-down flag. For each count, a
 * positive value is reported between two fixed messages, with a follow-up message added only in
 * interactive mode; a zero or negative value reports just the follow-up. The messages are built
 * once by the static initializer.
 */
package seq;

import seq.app.Application;

class ShutdownReporter extends Thread {
	public void run() {
		// The pool's state is captured before beginReport and restored right after it, before any
		// message is written.
		SessionState sessionState = pool.captureState();
		boolean verbose = BaseTestCase.isInteractive();
		TestPaths.beginReport();
		pool.restoreState(sessionState);
		if (count > 0) {
			TestPaths.report(new StringBuilder().append(strings[0]).append(count).append(strings[4]).toString());
			if (verbose) {
				TestPaths.report(strings[3]);
			}
		} else {
			TestPaths.report(strings[3]);
		}
		if ((service.count) > 0) {
			TestPaths.report(new StringBuilder().append(strings[0]).append((service.count)).append(strings[2]).toString());
			if (verbose) {
				TestPaths.report(strings[1]);
			}
		} else {
			TestPaths.report(strings[1]);
		}
		TestPaths.endReport();
		// Runs only after endReport, as the last step of the thread.
		Application.setShuttingDown(false);
	}
	private TestPaths pool;
	final TestPaths service;
	private static final String[] strings;

	private static char[] decodeChars(String in) {
		char[] chars = in.toCharArray();
		// A single-character chunk gets one extra xor before decrypt.
		if ((chars.length) < 2) {
			chars[0] ^= (char)((int)(116));
		}
		return chars;
	}
	// xors each character with the key and a value picked by its position
	private static String decrypt(int k, char a[]) {
		for (int i = 0, l = a.length; i < l; i += 1)
			a[i] ^= k ^ (i % 7 == 0 ? (int)(26)
: i % 7 == 1 ? (int)(2)
: i % 7 == 2 ? (int)(93)
: i % 7 == 3 ? (int)(110)
: i % 7 == 4 ? (int)(67)
: i % 7 == 5 ? (int)(24)
: (int)(116));
		return new String(a).intern();
	}
	int count;
	static {
		// The loop reads two blocks in turn: after the first ends, secondPart switches it once to
		// the second block, whose first chunk is 30 characters and whose key is 83, and the loop
		// stops when that block ends.
		boolean secondPart = false;
		int k = 11;
		String[] result = new String[5];
		// two data blocks; each chunk after the first is preceded by a character holding its length
		String in = "";
		// The first chunk of the first block is 34 characters ('"').
		int limit = in.length(), skip = '"';
		if (limit > 0) for (int i = -1, j = 0; ; ) {
			result[j++] = decrypt(k, decodeChars(in.substring(++i, i + skip)));
			if ((i += skip) < limit) {
				skip = in.charAt(i);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			i = -1;
			in = "";
			limit = in.length();
			skip = 30;
			k = 83;
		}
		strings = result;
	}
	ShutdownReporter(final TestPaths service, final TestPaths pool, final int count) {
		super();
		this.service = service;
		this.pool = pool;
		this.count = count;
	}
}
