package seq.utilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;

import seq.Stopwatch;
import seq.NetworkException;
import seq.app.Application;

/**
 * Caches the local host address together with how long the lookup took. While
 * lookups are fast the address is looked up again on each request; once a
 * lookup is slow the cached address is refreshed on a timer instead.
 */
public class HostCache {
	private static int resolveCount;
	private static volatile LookupState lookupState;
	private static volatile InetAddress cachedAddress;

	private static Timer refreshTimer;

	/*
	 * Only the first few exceptions are logged.
	 */
	private static int errorCount;

	private static final String[] strings;

	private static final int _DEFAULT_REFRESH = 120; // Seconds

	private static final int _SLOW_LOOKUP = 2000; // Milliseconds (trigger)
	private static final int _MAX_LOOKUPS = 10;

	private static final int _MAX_ERROR_COUNT = 3;

	static {

		// Decodes the string table from its packed chunks.
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			int key = 127;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, prepare(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0004';
					pos = -1;
					break;
				}
				key = 107;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;

		resolveCount = 0;
		lookupState = LookupState.NEVER_TRIED;
		errorCount = 0;

		refreshTimer = strings[7] == null ? null : new Timer(strings[7], true);

	} // Static { ...

	/**
	 * Returns the cached local host address, looking it up again while lookups
	 * have not been slow.
	 *
	 * @return The actual current cached address.
	 *
	 * @throws NetworkException
	 *             If the local host address could not be determined.
	 */
	public static synchronized InetAddress getAddress() throws NetworkException {

		if (lookupState == LookupState.NEVER_TRIED
				|| lookupState == LookupState.FAST_LOOKUPS) {
			try {
				refreshAddress();
			} catch (UnknownHostException uhE) {
				logFailure(uhE);

				final NetworkException nE = new NetworkException();
				nE.initCause(uhE);

				throw nE;
			} // Catch (UnknownHostException...
		} // If (lookupState = ...

		return cachedAddress;
	}

	/**
	 * Logs the first few lookup failures.
	 *
	 * @param uhE
	 *            The {@link UnknownHostException} to be reported.
	 */
	static void logFailure(UnknownHostException uhE) {
		if (errorCount++ < _MAX_ERROR_COUNT)
			Application.logException(strings[2], uhE);
	}

	/**
	 * Records the address currently returned by
	 * {@link InetAddress#getLocalHost()} and the time it took to find it.
	 *
	 * @throws UnknownHostException
	 *             If we are unable to determine the local host's address.
	 */
	static void refreshAddress() throws UnknownHostException {
		final Stopwatch sW = new Stopwatch();

		final InetAddress iA = InetAddress.getLocalHost();
		final long timeInMills = sW.elapsedMillis();

		if (cachedAddress == null) {
				log(strings[3]
						.concat(String.valueOf(iA))
						.concat("")
						.concat(String.valueOf(timeInMills))
						.concat(strings[6]));
		} // If (cachedAddress == null...
		else if (!cachedAddress.equals(iA)) {
				log(strings[5]
						.concat(String.valueOf(cachedAddress))
						.concat(strings[1])
						.concat(String.valueOf(iA)));
		}

		cachedAddress = iA;

		if (resolveCount < _MAX_LOOKUPS && timeInMills > _SLOW_LOOKUP) {
			if (lookupState != LookupState.SLOW_CACHED) {
					log(strings[4]
							.concat(String.valueOf(timeInMills))
							.concat(strings[0]));
			} // If (lookupState !=
			lookupState = LookupState.SLOW_CACHED;

			scheduleRefresh(timeInMills);
		} else if (lookupState == LookupState.NEVER_TRIED) {
			lookupState = LookupState.FAST_LOOKUPS;
		}

		++resolveCount;
	} // refreshAddress

	/**
	 * Schedules the next refresh of the cached address. A loopback or missing
	 * address is refreshed sooner than a real one.
	 *
	 * @param timeToLookup
	 *            The time taken to determine the current local address.
	 */
	private static void scheduleRefresh(long timeToLookup) {
		long delta;

		if (cachedAddress == null
				|| cachedAddress.isLoopbackAddress()) {
			delta = _DEFAULT_REFRESH / 4;
		} // If (cachedAddress == ...
		else {
			delta = _DEFAULT_REFRESH;
		} // Else, the cached address is not the loop back address.

		// Convert seconds to milliseconds.
		delta *= 1000;

		if (timeToLookup < 60000L && timeToLookup > delta) {
			delta = 2 * timeToLookup;
		} // If (timeToLookup < ...

		refreshTimer.schedule(new HostCheckTask(), delta);
	} // scheduleRefresh

	private static void log(String message) {
		Application.logMessage(message);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	// XORs each character with the key and a repeating seven-value mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 53;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 32;
				break;
			case 4:
				mask = 54;
				break;
			case 5:
				mask = 122;
				break;
			default:
				mask = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
