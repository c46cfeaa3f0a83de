/*
 * Builds a JUnit suite from the batch-insert and server-location test classes and runs it,
 * recording outcomes in one TestResult that a SessionState wraps before the run starts.
 */
package seq;

import junit.framework.TestResult;
import junit.framework.TestSuite;

public class BatchStatementTest extends TestPaths {
	private static final String suiteName = xorDecode(21, toXorChars(""));

	/**
	 * Calls reset() before building the suite, and creates the SessionState before running so the
	 * caller gets the same TestResult the run fills in.
	 */
	SessionState runSuite() {
		reset();
		TestSuite testSuite = buildSuite();
		TestResult testResult = new TestResult();
		SessionState sessionState = new SessionState(this, testSuite, testResult);
		timestamp = -999;
		testSuite.run(testResult);
		return sessionState;
	}

	private TestSuite buildSuite() {
		TestSuite testSuite = new TestSuite(suiteName);
		testSuite.addTestSuite(BatchInsertTest.class);
		testSuite.addTestSuite(ServerLocationTest.class);
		return testSuite;
	}

	private static char[] toXorChars(String s) {
		char[] arrc = s.toCharArray();
		if (arrc.length == 1) {
			arrc[0] = (char) (arrc[0] ^ 105);
		}
		return arrc;
	}

	/**
	 * Each character is XORed with n and with one of seven constants chosen by index modulo 7,
	 * then the text is interned.
	 */
	private static String xorDecode(int n, char[] arrc) {
		int n2 = arrc.length;
		int n3 = n;
		int n4 = 0;
		do {
			if (n2 <= n4) {
				return new String(arrc).intern();
			}
			switch (n4 % 7) {
			case 0: {
				n3 = 37;
				break;
			}
			case 1: {
				n3 = 61;
				break;
			}
			case 2: {
				n3 = 28;
				break;
			}
			case 3: {
				n3 = 38;
				break;
			}
			case 4: {
				n3 = 2;
				break;
			}
			case 5: {
				n3 = 121;
				break;
			}
			default: {
				n3 = 105;
			}
			}
			arrc[n4] = (char) (arrc[n4] ^ n ^ (char) n3);
			++n4;
		} while (true);
	}

}
