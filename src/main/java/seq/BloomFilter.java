/*
 * Tests and adds items through a BitSet whose size and number of probes come from the expected
 * size and false-positive rate. Each item is hashed to 64 bits with MurmurHash3: arrays through
 * hash64, longs through fmix64. The two 32-bit halves are combined as hash1 + i*hash2 for i from 1
 * to hashCount to pick bits. add sets bits only when at least one probed bit is still clear. It
 * counts every attempt and every real addition in atomic counters.
 */
package seq;

import java.util.BitSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Bloom filter over 64-bit hashes of byte arrays and long values.
 */
public class BloomFilter {

    int expectedSize;
    double falsePositiveRate;
    int hashCount;
    int bitCount;

    private BitSet bits;
    AtomicInteger addAttempts = new AtomicInteger(0);
    AtomicInteger addedCount = new AtomicInteger(0);

    public BloomFilter(int size, double falsePositiveRate) {
        this(size, falsePositiveRate, true);
    }

    /**
     * With allocateBits false, bits stays null, so it must be assigned before any lookup or add.
     */
    BloomFilter(int size, double falsePositiveRate, boolean allocateBits) {
        this.expectedSize = size;
        this.falsePositiveRate = falsePositiveRate;
        // bitCount must be computed first, since optimalHashCount reads it.
        this.bitCount = optimalBitCount(size, falsePositiveRate);
        this.hashCount = optimalHashCount(size, bitCount);

        if (allocateBits) {
            this.bits = new BitSet(bitCount);
        }

    }

    public final boolean mightContain(byte[] bytes) {
        return mightContainHash(MurmurHash3.hash64(bytes));
    }

    public final boolean mightContain(long number) {
        return mightContainHash(MurmurHash3.fmix64(number));
    }

    boolean mightContainHash(long hash) {
        int hash1 = (int) hash;
        int hash2 = (int) (hash >>> 32);

        for (int i = 1; i <= hashCount; i++) {
            int nextHash = hash1 + i * hash2;
            // A negative sum is flipped with ~ to a non-negative value: -5 becomes 4. The modulo
            // then keeps the index within 0 to bitCount-1.
            if (nextHash < 0) {
                nextHash = ~nextHash;
            }
            if (!bits.get(nextHash % bitCount)) {
                return false;
            }
        }
        return true;
    }

    public final boolean add(byte[] bytes) {
        return addHash(MurmurHash3.hash64(bytes));
    }

    private boolean addHash(long hash) {

        addAttempts.incrementAndGet();

        // All probed bits are already set, either from an earlier add or by collision. The bits
        // stay unchanged and addedCount does not grow.
        if (mightContainHash(hash)) {
            return false;
        }

        int hash1 = (int) hash;
        int hash2 = (int) (hash >>> 32);

        for (int i = 1; i <= hashCount; i++) {
            int nextHash = hash1 + i * hash2;
            if (nextHash < 0) {
                nextHash = ~nextHash;
            }
            bits.set(nextHash % bitCount);
        }
        addedCount.incrementAndGet();

        return true;
    }

    int optimalBitCount(double size, double falsePositiveRate) {
        // Uses m = -n ln p / (ln 2)^2. For n = 1000 and p = 0.01: 1000 * 4.605 / 0.4805 is about
        // 9585 bits.
        return (int) (-size * Math.log(falsePositiveRate) / (Math.log(2) * Math.log(2)));
    }

    int optimalHashCount(long size, long bitCount) {
        // bitCount / size is long division and truncates: 9585 / 1000 is 9, and 9 * 0.693 rounds
        // to 6 probes. A size of 0 makes this division throw ArithmeticException.
        return Math.max(1, (int) Math.round(bitCount / size * Math.log(2)));
    }

    public int getAddedCount() {
        return addedCount.get();
    }
}
