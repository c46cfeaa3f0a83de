package seq;

import seq.app.Application;
import seq.utilities.Acceptable;

/*-----------------------------------------------------------------------
|
| Purpose:	Holds the response to a request and lets callers wait for it.
|
------------------------------------------------------------------------*/

public class ResponseHolder {

	private boolean ready = false;
	private TaggedRecord response;
	private long timeout;
	private Connection2 request;

	public ResponseHolder(Connection2 request, long timeout) {
		this.timeout = timeout;
		this.request = request;
	}

	public Connection2 getRequest() {
		return request;
	}

	public synchronized void setResponse(TaggedRecord response) {
		ready = true;
		this.response = response;
		this.notifyAll();
	}

	/**
	 * Waits for the response. Gives up if it does not arrive within ten
	 * seconds.
	 */
	public synchronized TaggedRecord getResponse() {
		return awaitResponse((Acceptable) null);
	}

	/**
	 * Waits for the response. Returns early once the given worker reports
	 * through its 'isDone' method that it is no longer interested.
	 */
	public synchronized TaggedRecord awaitResponse(Acceptable worker) {
		int[] prevPassword = Connection2.getSessionKeys();
		long timeoutDate = System.currentTimeMillis() + 10000L;
		while (shouldKeepWaiting(timeoutDate, worker)) {
			try {
				wait(1000);
				if (prevPassword != null) {
					continue;
				}
			} catch (InterruptedException e) {
			}
			if (prevPassword != null) {
				break;
			}
		}
		TaggedRecord response = null;
		if (ready) {
			response = this.response;			
		} else {
			StringBuilder buf = new StringBuilder();
			buf.append(labels[1]).append(timeout).append(labels[0]);
			Application.logMessage(buf.toString());
		}
		ready = false;
		return response;
	}

	private boolean shouldKeepWaiting(long endWaitTime, Acceptable worker) {
		if (worker != null) {
			if (worker.isDone())
				return false;
		}
		return !ready && System.currentTimeMillis() <= endWaitTime;
	}

	public long getTimeout() {
		return timeout;
	}
	/** Decoded label strings */
	private static final String[] labels;
	static {
		String[] strings = new String[2];
		int index = 0;
		String data = "";
		int dataSize = data.length();
		char chunkLength = '\u000e';
		int rowIndex = -1;
		if (dataSize > 0) while (true) {
			rowIndex++;
			strings[index++] = decodeString(96, toCharArray(data.substring(rowIndex, rowIndex + chunkLength)));
			if ((rowIndex += chunkLength) >= dataSize)
				break;
			chunkLength = data.charAt(rowIndex);
		}
		labels = strings;
	}
	/** String translation function */
	private static char[] toCharArray(String in1) {
		char[] in2 = in1.toCharArray();
		if (in2.length < 2) {
			in2[0] ^= 's';
		}
		return in2;
	}
	/** String translation function */
	private static String decodeString(int key, char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			int keyMask = 0;
			switch (i % 7) {
			case 0: {
				keyMask = 0x1C;
				break;
			}
			case 1: {
				keyMask = 0x22;
				break;
			}
			case 2: {
				keyMask = 0x4F;
				break;
			}
			case 3: {
				keyMask = 0x1B;
				break;
			}
			case 4: {
				keyMask = 0x01;
				break;
			}
			case 5: {
				keyMask = 0x53;
				break;
			}
			default: {
				keyMask = 0x73;
				break;
			}
			}
			data[i] = (char) (data[i] ^ key ^ keyMask);
		}
		return new String(data).intern();
	}
}
