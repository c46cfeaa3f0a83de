/*
 * Produces, one at a time, every ordered selection of count elements from an item array, in
 * lexicographic order of item positions, and writes each one into an output array supplied by the
 * caller. An index array holds the current arrangement. next copies its first count entries to
 * output and then calls advance, which finds the successor with the next-permutation step: find a
 * pivot, swap it with the smallest larger index to its right, then reverse. The unused indices
 * past count are kept in descending order so that each step changes the leading count slots.
 * Callers loop with while (it.next()) and read output after each call.
 */
package seq;

public class PermutationIterator<T> {
    private T[] items;
    private T[] output;
    private int length;
    private int count;
    private int[] indexes;
    private boolean hasNext;
    /**
     * This message is decoded once at class load and is logged when the requested count is outside
     * 0..length.
     */
    private static final String badRangeMessage = decode(8, decodeChars(""));

    private PermutationIterator(T[] items, T[] output, int count) {
        int[] flags = PathNode.getCounters();
        this.hasNext = true;
        this.length = items.length;
        this.count = count;
        // An out-of-range count is only passed to ErrorFactory.log, and construction then
        // continues.
        if (this.length < count || count < 0) {
            ErrorFactory.log(badRangeMessage);
        }

        this.items = items;
        this.output = output;
        this.indexes = new int[this.length];

        for (int index = 0; index < this.length; ++index) {
            this.indexes[index] = index;
            if (flags != null) {
                return;
            }

            if (flags != null) {
                break;
            }
        }

        // Puts the indices after slot count-1 into descending order. For items {a,b,c} with count
        // 2, the array starts as [0,1,2]; the first call to next writes a,b, the second a,c, and
        // the third b,a.
        this.reverse(count - 1);
    }

    public static <T> PermutationIterator<T> of(T[] items, T[] output) {
        return new PermutationIterator<>(items, output, items.length);
    }

    /**
     * The output array must hold at least count slots, and every successful call to next
     * overwrites it.
     */
    public static <T> PermutationIterator<T> of(T[] items, T[] output, int count) {
        return new PermutationIterator<>(items, output, count);
    }

    /**
     * If there is no pivot, the whole arrangement is descending and this was the last selection,
     * so hasNext becomes false.
     */
    private void advance() {
        int pivot = this.findPivot();
        int[] flags = PathNode.getCounters();
        if (pivot < 0) {
            this.hasNext = false;
        } else {
            int swapIndex = pivot + 1;
            int candidate = pivot + 2;
            int left;
            int right;
            while (true) {
                if (candidate < this.length) {
                    left = this.indexes[candidate];
                    right = this.indexes[swapIndex];
                    if (flags != null) {
                        break;
                    }

                    // Keeps the smallest index to the right of the pivot that is still larger than
                    // the pivot's index. Trace for [0,2,1] with pivot 0: the swap target moves
                    // from value 2 to value 1.
                    if (left < right && this.indexes[candidate] > this.indexes[pivot]) {
                        swapIndex = candidate;
                    }

                    ++candidate;
                    if (flags == null) {
                        continue;
                    }
                }

                int swap = this.indexes[pivot];
                this.indexes[pivot] = this.indexes[swapIndex];
                this.indexes[swapIndex] = swap;
                left = this.count - 1;
                right = pivot;
                break;
            }

            // The two reversals run only when the pivot lies inside the first count-1 slots.
            // Trace: [1,2,0] is reversed after 0 to give [1,0,2], and then after 1, which changes
            // nothing, so the next output is b,a.
            if (left > right) {
                this.reverse(pivot);
                this.reverse(this.count - 1);
            }

        }
    }

    /**
     * Scans from the second-to-last slot toward the front for the first index that is smaller than
     * its right neighbour. It returns -1 when none exists, which includes arrays of length 0 or 1.
     */
    private int findPivot() {
        int[] flags = PathNode.getCounters();
        int index = this.length - 2;

        while (index >= 0) {
            int value = this.indexes[index];
            if (flags != null) {
                return value;
            }

            if (value < this.indexes[index + 1]) {
                return index;
            }

            --index;
            if (flags != null) {
                break;
            }
        }

        return -1;
    }

    /**
     * Reverses indexes[from+1 .. length-1] in place; with from = -1 it reverses the whole array.
     */
    private void reverse(int from) {
        int[] flags = PathNode.getCounters();
        int low = from + 1;

        for (int high = this.length - 1; low < high; --high) {
            int swap = this.indexes[low];
            this.indexes[low] = this.indexes[high];
            this.indexes[high] = swap;
            ++low;
            if (flags != null) {
                break;
            }
        }

    }

    /**
     * Returns true when a selection has been written to output. With zero items, one empty
     * selection is produced and then next returns false.
     */
    public boolean next() {
        int[] flags = PathNode.getCounters();
        if (!this.hasNext) {
            return false;
        } else {
            int index = 0;

            while (index < this.count) {
                // Each output slot receives the item at the position stored in the index array, so
                // the items array itself is never reordered.
                this.output[index] = this.items[this.indexes[index]];
                ++index;
                if (flags != null) {
                    return true;
                }

                if (flags != null) {
                    break;
                }
            }

            this.advance();
            return true;
        }
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x6d);
        }

        return chars;
    }

    // XOR-decodes an embedded string with the seed and a position-dependent mask
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ mask));
        }

        return (new String(chars)).intern();
    }
}
