package seq;

import gnu.trove.list.array.TLongArrayList;
import gnu.trove.set.hash.TLongHashSet;

/**
 * Splits 64-bit hashes into buckets by their top bits and gathers the
 * distinct values of each bucket, so that workers can fill it in parallel.
 */
public class LongPartitioner {
	final int bucketCount;
	final int flushThreshold;
	private final TLongHashSet[] sets;

	public LongPartitioner(int bucketCount, int flushThreshold) {
		this.bucketCount = bucketCount;
		this.flushThreshold = flushThreshold;
		sets = new TLongHashSet[bucketCount];
		for (int i = 0; i < bucketCount; i++) {
			sets[i] = new TLongHashSet();
		}
	}

	int bucketOf(long value) {
		return (int) ((value >>> 1) % bucketCount);
	}

	// moves the buffered values of a bucket into its set
	void flush(TLongArrayList list, int bucket) {
		TLongHashSet set = sets[bucket];
		synchronized (set) {
			set.addAll(list);
		}
		list.resetQuick();
	}

	public TLongHashSet getBucket(int bucket) {
		return sets[bucket];
	}

	public long size() {
		long n = 0;
		for (TLongHashSet set : sets) {
			synchronized (set) {
				n += set.size();
			}
		}
		return n;
	}
}
