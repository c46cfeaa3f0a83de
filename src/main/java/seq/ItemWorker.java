/*
 * Worker thread that takes record indices from a shared atomic counter and, for each record at
 * least owner.settings.getCount() long, has the owner compare it with the records from its index
 * to the end of the list, passing the shared consumer. Progress is reported for every record,
 * skipped or not. A StatusException ends the loop quietly. Any other throwable is stored, logged
 * and rethrown, and getFailure exposes it afterwards.
 */
package seq;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import seq.app.Application;

class ItemWorker extends Thread {

	final ReadClusterer owner;
	// basic parameters for worker thread
	private final int start;
	private final List<Record2> items;
	/**
	 * Shared with the other workers; getAndIncrement gives each thread distinct indices.
	 */
	private final AtomicInteger nextIndex;
	private final RecordMerger context;
	private final int limit;
	private final int total;
	private final PairList3 consumer;
	/**
	 * Stays null unless run catches a throwable other than StatusException.
	 */
	private Throwable failure;

	ItemWorker(ReadClusterer owner, int start,
			final List<Record2> constList,
			AtomicInteger nextIndex,
			RecordMerger operator, int maxHistory, int length,
			PairList3 baton) {
		super(messages[1]);

		this.owner = owner;
		this.start = start;
		this.nextIndex = nextIndex;

		this.items = constList;
		this.context = operator;
		this.limit = maxHistory;

		this.total = length;
		this.consumer = baton;
	}
	@Override
	public void run() {
		String[] gate = AnalysisAction.getStrings();
		try {
			int current = nextIndex.getAndIncrement();
			while (current < items.size()) {

				// check for cancellation
				Application.checkCancelled();

				// extract record from list
				Record2 record = items.get(current);

				if (gate == null) {
					return;
				}

				boolean accepted = true;

				// skip clustering for shorter sequences
				if (record.getLength() < owner.settings.getCount()) {
					accepted = false;
				}

				// compare the record with the remaining ones
				if (accepted) {
					// The count includes the current record. For 10 items and current 7, count is
					// 3, covering indices 7 to 9, and the comparison runs only when count > 1, so
					// the last record never starts one.
					int count = items.size() - current;
					if (count > 1) {
						owner.compareWithRemaining(
								consumer,
								current,
								count);
					}
				}

				// report progress after each record
				owner.updateProgress(current, items.size());

				// get index of next item
				current = nextIndex.getAndIncrement();

				if (gate == null) {
					break;
				}
			}
		}
		catch (StatusException e) { }
		catch (Throwable throwable) {
			failure = throwable;
			// The failure is stored before logging, so getFailure sees it even while the rethrow
			// ends the thread.
			Application.logError(
					throwable,
					messages[0],
					null);
			throw throwable;
		}
	}
	Throwable getFailure() {
		return failure;
	}

	/**
	 * Flips bits of the first char with 0x2d only for texts shorter than two chars.
	 */
	private static char[] prepareKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2d;
		}
		return chars;
	}

	/**
	 * XORs char i with key XOR the mask for i % 7; for example, position 9 uses mask 127.
	 */
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] messages;

	// the packed text holds length-prefixed parts
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		// Length of the first packed part; each later length comes from the char that follows the
		// previous part.
		char partLength = '*';
		int index = -1;
		if (length > 0) while (true) {
			index++;
			String part = decodeString(87, prepareKey(packed.substring(index, index + partLength)));
			decoded[count++] = part;
			if ((index += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(index);
		}
		messages = decoded;
	}
}
