/*
 * Sorts longs into per-bucket lists chosen by the partitioner, which also fixes the bucket count.
 * A bucket is handed to partitioner.flush once it holds capacity - 1 values. flush() hands over
 * every bucket, empty ones included.
 */
package seq;

import gnu.trove.list.array.TLongArrayList;

/**
 * Buffers longs per bucket and hands a nearly full bucket to the partitioner.
 */
public class BucketedLongBuffer {

    private TLongArrayList[] buckets;
    private final int bucketCount;
    private final int flushThreshold;
    private final LongPartitioner partitioner;
    final int capacity = 1000;

    public BucketedLongBuffer(LongPartitioner partitioner) {
        this.bucketCount = partitioner.bucketCount;
        this.flushThreshold = partitioner.flushThreshold;
        this.partitioner = partitioner;
        buckets = new TLongArrayList[bucketCount];
        for (int i = 0; i < bucketCount; i++) {
            buckets[i] = new TLongArrayList(capacity);
        }
    }

    public void add(long value) {
        int bucket = partitioner.bucketOf(value);
        TLongArrayList list = buckets[bucket];
        list.add(value);
        // The hand-off happens at exactly 999 values. The list is not cleared here, so whether it
        // empties depends on the partitioner.
        if (list.size() == capacity -1) {
            partitioner.flush(list, bucket);
        }
    }

    public void flush(){
        for (int i = 0; i < bucketCount; i++) {
            TLongArrayList list = buckets[i];
            partitioner.flush(list, i);
        }
    }

}
