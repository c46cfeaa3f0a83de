package seq;

import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * The state of a test run: the runner's start time and its problem count,
 * or, once the suite has a result, the failures and errors in it.
 */
class SessionState {
	private final long timestamp;
	private final int count;
	private final TestResult result;

	SessionState(TestPaths runner, TestSuite suite, TestResult result) {
		this.timestamp = runner.timestamp;
		this.count = runner.count;
		this.result = result;
	}

	long getTimestamp() {
		return timestamp;
	}

	int getCount() {
		return result == null ? count : result.failureCount() + result.errorCount();
	}
}
