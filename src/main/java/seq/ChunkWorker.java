/*
 * Worker thread that takes record indices from a shared atomic counter and encodes each record's
 * value into blocks of blockSize with a NucleotideCodec. Every code other than -1 is mixed with
 * MurmurHash3.fmix64 and added to the shared sink. After the counter passes the list's end, the
 * sink is flushed. A StatusException ends the work early, without the flush.
 */
package seq;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class ChunkWorker extends Thread {

	final RecordHasher owner;
	List<Record2> items;
	int blockSize;
	AtomicInteger nextIndex;
	BucketedLongBuffer sink;

	/**
	 * The thread name is the prefix plus the id, so each worker's id shows in its thread name.
	 */
	private ChunkWorker(RecordHasher owner, int id,
						List<Record2> items,
						int blockSize,
						AtomicInteger nextIndex,
						BucketedLongBuffer sink) {
		// thread name
		super(threadNamePrefix + id);

		// owner
		this.owner = owner;

		// fields
		this.nextIndex = nextIndex;
		this.blockSize = blockSize;
		this.sink = sink;
		this.items = items;
	}

	@Override
	public void run() {
		try {
			int i = nextIndex.getAndIncrement();
			while (i < items.size()) {

				// hash each encoded block of the record
				Record2 record = items.get(i);
				NucleotideCodec codec = new NucleotideCodec(blockSize, record.getValue());
				while (codec.hasNext()) {
					long current = codec.next();
					// Codes equal to -1 are skipped and never reach the sink.
					if (current != -1) {
						// fmix64 is the 64-bit MurmurHash3 finaliser, which spreads the packed
						// code's bits across the whole long.
						long fmix = MurmurHash3.fmix64(current);
						sink.add(fmix);
					}
				}
				// Cancellation is checked once per record, after all of its blocks have been
				// added.
				Analyzer.checkCancelled();

				// go to the next record in the list
				i = nextIndex.getAndIncrement();
			}
			// Reached only on a normal finish; a StatusException jumps past it, leaving anything
			// still buffered unflushed.
			sink.flush();
		} catch (StatusException e) { }
	}

	private static char[] prepareKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xe;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 14;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String threadNamePrefix = decodeString(
			9,
			prepareKey(
					""));
}
