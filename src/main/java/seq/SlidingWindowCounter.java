/*
 * Counts how many of the owner's data values fall below a threshold in a moving window and reports
 * whether that count reaches minCount. checkInitial seeds the count with countBelow, checkNext
 * adjusts it as indices change, and reset must come first.
 */
package seq;

class SlidingWindowCounter extends PairChangeTracker {
    int threshold;
    int minCount;
    int count;
    final SegmentAnalyzer owner;

    SlidingWindowCounter(SegmentAnalyzer owner) {
        super(owner, null);
        this.owner = owner;
    }

    /**
     * Clears both last indices to -1 and stores the offset, threshold and minimum for the next
     * scan.
     */
    void reset(int offset, int threshold, int minCount) {
        lastSecond = -1;
        lastFirst = -1;
        this.offset = offset;
        this.threshold = threshold;
        this.minCount = minCount;
    }

    // Updates the number of values below the threshold as the window moves on.
    @Override
    boolean checkNext(int index, int nextIndex) {
        String tag = Clock.getTag();
        // With a positive offset, the value leaving at lastFirst is removed from the count. If the
        // value entering at nextIndex is not below the threshold, the result is returned at once.
        // Example: threshold 10, count 2, data[lastFirst] 5, data[nextIndex] 12 gives count 1,
        // which is false when minCount is 2.
        if (offset > 0) {
            if (owner.data[lastFirst] < threshold) {
                --count;
            }

            if (owner.data[nextIndex] >= threshold) {
                return count >= minCount;
            }

            ++count;
            if (tag != null) {
                return count >= minCount;
            }
        }

        if (owner.data[lastSecond] < threshold) {
            --count;
        }

        if (owner.data[index] < threshold) {
            ++count;
        }

        return count >= minCount;
    }

    /**
     * Recounts the whole window between index and nextIndex from scratch.
     */
    @Override
    boolean checkInitial(int index, int nextIndex) {
        count = owner.countBelow(index, nextIndex, threshold);
        return count >= minCount;
    }

    SlidingWindowCounter(SegmentAnalyzer owner, ConstructorMarker marker) {
        this(owner);
    }
}
