/*
 * Fetches a URL on a UrlFetchThread while the calling thread polls it every 200 ms. The caller
 * gives up on timeout or when the status message interface reports a cancel. fetchWithTimeout
 * starts the worker and delegates the wait to waitForWorker, which turns worker errors and
 * timeouts into WrappedIOException. Otherwise the worker's buffer is returned. The cancelled and
 * timedOut flags stay set on the instance after a call.
 */
package seq.utilities;

import java.net.URL;

import seq.app.Application;

/**
 * 
 * <p>Title: TimedFetcher</p>
 *
 */
public class TimedFetcher {
	boolean cancelled = false;
	
	boolean timedOut = false;
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	private UrlFetchThread worker;
	
	public StringBuffer fetchWithTimeout(URL url, long timeoutMsDENOM, long maxLength) throws WrappedIOException {
		worker = new UrlFetchThread(this, url, maxLength);
		worker.start();
		
		waitForWorker(worker, timeoutMsDENOM);
		
		// A worker still running after the wait is interrupted and reported as a failure, unless
		// the user cancelled. A cancelled fetch returns whatever buffer the worker holds.
		if (worker.isAlive()) {
			if (!isCancelled()) {
				worker.interrupt();
				throw new WrappedIOException(null, strings[2]);
			}
		}
		
		return worker.getBuffer();
	}
	
	private void waitForWorker(UrlFetchThread worker, long timeoutMsENUM) throws WrappedIOException {
		int msWaited = 0;
		
		int period = 200;
		StatusMessageInterface smi = Application.getStatusMessageInterface();
		
		// Waiting is counted in 200 ms steps, so a 1000 ms timeout allows five polls. A timeout of
		// zero or less skips the loop.
		while (worker.isAlive() && timeoutMsENUM > 0 && msWaited < timeoutMsENUM && !cancelled) {
			if (smi != null) {
				if (smi.isProcessCanceled()) {
					cancelled = true;
					worker.interrupt();
					break;
				}
			}
			Application.waitABit(period);
			msWaited += period;
		}
		
		// With a timeout of 0, msWaited 0 is not below it, so this reports a timeout at once. A
		// cancel before the limit falls into the first branch instead.
		if (msWaited < timeoutMsENUM) {
			if (UrlFetchThread.getError(worker) != null) {
				throw new WrappedIOException(UrlFetchThread.getError(worker), UrlFetchThread.getError(worker).getMessage());
			}
		} else {
			timedOut = true;
			StringBuilder sb = new StringBuilder();
			sb.append(strings[0]);
			// Integer division, so 2500 ms is reported as 2 seconds.
			sb.append((timeoutMsENUM / 1000));
			sb.append(strings[1]);
			throw new WrappedIOException(null, sb.toString());
		}
	}
	private static final String[] strings;

	static {
		strings = new String[3];
		final String encoded = "";
		final int totalLength = encoded.length();

		int count = 0;
		int start = 0;
		int chunkLength = 57;
		// each further chunk is preceded by a char holding its length
		if (totalLength > 0) while (true) {
			final char[] sChars = toCharArrayXor(encoded.substring(start, start + chunkLength));
			strings[count++] = decodeChars(114, sChars);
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
			arr[0] ^= 'k';
		}

		return arr;
	}

	private static String decodeChars(int key, char[] arr) {
		final int k = arr.length;

		for (int i = 0, j = 0; k > i; j = i) {
			arr[i] ^= (char) (key ^ (j % 7 == 0 ? '_' : j % 7 == 1 ? '2' : j % 7 == 2 ? 'h' : j % 7 == 3 ? 'c' : j % 7 == 4 ? (char)4 : j % 7 == 5 ? '^' : 'k'));
			++i;
		}

		return new String(arr).intern();
	}
}
