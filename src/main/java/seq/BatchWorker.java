/*
 * Worker thread that takes record indices from a shared atomic counter and runs a SeedFinder
 * against the secondary records for each one. For every record it names the resulting hit list
 * after the record, passes it to SequenceSplitTask.recordResult and reports progress. The finder
 * is configured from the owner's settings before the loop starts. A StatusException ends the loop
 * quietly. An IOException or any other throwable is stored for getFailure, and throwables other
 * than IOException are also logged and rethrown.
 */
package seq;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import seq.app.Application;

class BatchWorker extends Thread {

	final SequenceSplitTask owner;
	private int threadIndex;
	private List<Record2> items;
	/**
	 * This counter is shared with the other workers, and each getAndIncrement hands out a distinct
	 * index, so threads sharing it split the list without overlap.
	 */
	private AtomicInteger nextIndex;
	private List<Record2> secondaryItems;
	private RecordMerger context;
	private int mode;
	private int option;
	/**
	 * Set only in run's catch blocks, so it stays null after a normal finish or after a
	 * StatusException.
	 */
	private Throwable failure;

	public BatchWorker(
			SequenceSplitTask owner,
			int threadIndex,
			List<Record2> items,
			AtomicInteger nextIndex,
			List<Record2> secondaryItems,
			RecordMerger operator,
			int mode,
			int option) {

		super(messages[0]);

		this.owner = owner;
		this.threadIndex = threadIndex;
		this.nextIndex = nextIndex;

		this.items = items;
		this.secondaryItems = secondaryItems;

		this.context = operator;
		this.mode = mode;
		this.option = option;
	}
	@Override
	public void run() {
		// Each thread builds its own finder, so finder state is never shared between workers.
		SeedFinder finder = new SeedFinder(context, owner.scoreSettings);
		String[] gate = AnalysisAction.getStrings();

		//
		// configure the finder
		//
		finder.setMaxCandidates(option);
		finder.setOverlapFilter(owner.writeSecondary);
		finder.setScoring(owner.headerLines, owner.minRecords, owner.maxRetries, owner.threadCount);

		//
		// iterate over items in the split
		//
		try {
			// The first index is claimed before the loop, and the next one is claimed at the end
			// of each pass. Once the counter passes items.size(), every worker's next check fails
			// and the loop ends.
			int current = nextIndex.getAndIncrement();
			while (current < items.size()) {

				// check for cancellation
				Application.checkCancelled();

				// extract record from list
				Record2 record = items.get(current);

				//
				// scan for suitable sequences
				//
				AlignItemList hits = finder.collectHits(
						record,
						secondaryItems,
						mode,
						false);

				// name the hits after the record and hand them to the owner
				hits.setName(record.getName());
				// The hit list is already named after the record before the owner sees it.
				SequenceSplitTask.recordResult(owner,
						record,
						hits);

				// report progress after each record
				SequenceSplitTask.reportProgress(owner,
						current,
						items.size(),
						owner.primaryCount,
						owner.primaryCount + owner.secondaryCount);

				// take the next index
				current = nextIndex.getAndIncrement();
				try {if (false) throw(StatusException) null;
				if (gate == null) {
					break;
				}

				} catch(StatusException  pw){throw pw;}
			}

		}
		catch (StatusException e) { }
		catch (IOException e) {
			// An IOException is only stored, not logged or rethrown, so the caller has to check
			// getFailure to notice it.
			failure = e;
		}
		catch (Throwable throwable) {
			failure = throwable;
			Application.logError(throwable, messages[1], null);
			// Rethrown after it is stored and logged, so the thread still ends abnormally.
			throw throwable;
		}

	}
	public Throwable getFailure() {
		return failure;
	}

	/**
	 * Copies the text into a new char array and flips the lowest bit of the first char only when
	 * the text is a single char.
	 */
	private static char[] prepareKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 1;
		}
		return chars;
	}

	/**
	 * XORs each char with key XOR a mask picked by position mod 7, so the mask pattern repeats
	 * every seven chars; for example, position 8 gives 8 % 7 = 1 and mask 119.
	 */
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 1;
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
		// Length of the first part. Each later part's length is read from the one char that
		// follows the part before it.
		char partLength = '\u0011';
		int index = -1;
		// Trace: index goes from -1 to 0, and the first part is chars 0 to 16 for length 17. Then
		// index becomes 17, which is the length char, and the next pass begins at 18 after the
		// increment.
		if (length > 0) while (true) {
			index++;
			String part = decodeString(76, prepareKey(packed.substring(index, index + partLength)));
			decoded[count++] = part;
			if ((index += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(index);
		}
		// Slot 0 names the thread in the constructor, and slot 1 is the text logged with an
		// unexpected throwable.
		messages = decoded;
	}
}
