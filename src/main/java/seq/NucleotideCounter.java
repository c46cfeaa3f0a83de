/*
 * Keeps per-base tallies for the four nucleotides and picks a called base from them. Slots are
 * ordered A, G, C, T (0 to 3), and any other letter maps to the sentinel 6. Getters read 6 as slot
 * 0, and setters spread a value for 6 over all four slots. Callers fill counts with setCount, turn
 * them into weights with computeWeight, flag bases with markCalled, and then read getBase,
 * getCalledBase or getWeightRatio. After setLocked, getFlagMask returns -1, so the counter reports
 * '*' and is no longer callable.
 */
package seq;

public class NucleotideCounter {

    private int[] counts = new int[4];
    /**
     * Second tally kept beside counts, with the same slot layout and sentinel handling.
     */
    private int[] altCounts;
    private float[] weights;
    private float[] weightedCounts;
    /**
     * Flags set by markCalled; getFlagMask adds up the indices of the flags that are set.
     */
    private boolean[] present;
    private boolean locked;
    private boolean finished;


    protected NucleotideCounter() {
        String ts = Environment2.getTime();
        altCounts = new int[4];
        weights = new float[4];
        weightedCounts = new float[4];
        present = new boolean[4];
        int i = 0;
        locked = false;
        finished = false;
        // When Environment2.getTime() returns null the loop stops after slot 0; the flags start
        // false either way.
        while (i < 4) {
            present[i] = false;
            i++;
            if (ts == null) {
                break;
            }
        }
    }


    protected float getWeightedCount(int base) {
        if (base != 6) {
            return weightedCounts[base];
        }
        return weightedCounts[0];
    }


    /**
     * Takes the largest weight among the slots other than base, floored at 0, so all-negative
     * weights give 0. A null time value limits the scan to slot 0.
     */
    protected float getMaxWeightExcept(int base) {
        float max = 0.0f;
        String ts = Environment2.getTime();
        int i = 0;
        while (i < 4) {
            if (i != base) {
                if (weights[i] > max) {
                    max = weights[i];
                }
            }
            i++;
            if (ts == null) {
                break;
            }
        }
        return max;
    }


    /**
     * Ties go to the lowest eligible index, and if no weight is positive the result is 0. A locked
     * mask of -1 excludes no slot. A null time value returns 0 at once.
     */
    protected int indexOfMaxExcept(int base) {
        String ts = Environment2.getTime();
        int maxIndex = 0;
        float max = 0.0f;
        for (int i = 0; i < 4; i++) {
            if (ts == null) {
                return i;
            }
            if (i != base && weights[i] > max) {
                max = weights[i];
                maxIndex = i;
            }
        }
        return maxIndex;
    }


    public char getBase() {
        return indexToBase(getBestIndex());
    }


    /**
     * The excluded slot is the current flag mask. For example, with only C flagged the mask is 2,
     * so the result is the heaviest of A, G and T.
     */
    protected int getBestIndex() {
        int best = indexOfMaxExcept(getFlagMask());
        return best;
    }


    /**
     * Uses the slot's current weight, so computeWeight must run first for that slot.
     */
    protected void computeWeighted(int base, float tv) {
        float cc = tv * weights[base];
        weightedCounts[base] = cc;
    }


    protected void setFinished() {
        finished = true;
    }


    protected boolean isFinished() {
        return finished;
    }


    protected void setLocked() {
        locked = true;
    }


    /**
     * An unrecognised letter writes count into all four slots. With a null time value a recognised
     * letter does the same after setting its own slot.
     */
    protected void setCount(char base, int count) {
        String ss = Environment2.getTime();
        int i = baseToIndex(base);
        if (i != 6) {
            counts[i] = count;
            if (ss != null) {
                return;
            }
        }
        counts[0] = count;
        counts[1] = count;
        counts[2] = count;
        counts[3] = count;
    }


    protected void setAltCount(char base, int count) {
        int index = baseToIndex(base);
        String ss = Environment2.getTime();
        if (index != 6) {
            altCounts[index] = count;
            if (ss != null) {
                return;
            }
        }
        altCounts[0] = count;
        altCounts[1] = count;
        altCounts[2] = count;
        altCounts[3] = count;
    }


    /**
     * For example, a count of 5 with tv 0.5 gives a weight of 2.5.
     */
    protected void computeWeight(int base, float tv) {
        float w = counts[base] * tv;
        weights[base] = w;
    }


    protected int getCount(char base) {
        int base2 = baseToIndex(base);
        if (base2 != 6) {
            return counts[base2];
        }
        return counts[0];
    }


    protected int getAltCount(char base) {
        int base2 = baseToIndex(base);
        if (base2 != 6) {
            return altCounts[base2];
        }
        return altCounts[0];
    }


    protected int getCountByIndex(int base) {
        if (base != 6) {
            return counts[base];
        }
        return counts[0];
    }


    public float getWeight(char base) {
        float w = getWeightByIndex(baseToIndex(base));
        return w;
    }


    protected float getWeightByIndex(int base) {
        if (base != 6) {
            return weights[base];
        }
        return weights[0];
    }


    /**
     * For an unknown letter the flag goes on the slot with the highest count, with ties going to
     * the lowest index. With a null time value the scan stops, slot 0 is flagged, and a recognised
     * letter also falls through to this step.
     */
    protected void markCalled(char base) {
        String ss = Environment2.getTime();
        int index = baseToIndex(base);
        if (index != 6) {
            present[index] = true;
            if (ss != null) {
                return;
            }
        }
        // unknown base: mark the index with the highest count
        float max = getCountByIndex(0);
        int maxIndex = 0;
        for (int i = 1; i < 4; i++) {
            if (ss == null) {
                break;
            }
            if (getCountByIndex(i) > max) {
                max = getCountByIndex(i);
                maxIndex = i;
            }
        }
        present[maxIndex] = true;
    }


    /**
     * For example, flags on A and T sum to 3, which is callable, but flags on G and T sum to 4,
     * which is not.
     */
    protected boolean isCallable() {
        if (locked) {
            return false;
        }
        if (getFlagMask() < 4) {
            return true;
        }
        return false;
    }


    protected boolean isLocked() {
        return locked;
    }


    /**
     * The mask is a sum of indices, not a bit set. Flags on G and C give 1 + 2 = 3, the same as T
     * alone, and no flags gives 0, like A alone. With a null time value it returns 1 or 0 from the
     * A flag only.
     */
    protected int getFlagMask() {
        int mask = 0;
        String ts = Environment2.getTime();
        boolean z = false;
        if (locked) {
            return -1;
        }
        for (int i = 0; i < 4; i++) {
            if (present[i]) {
                z = true;
            } else {
                z = false;
            }
            if (ts == null) {
                return z ? 1 : 0;
            }
            if (z) {
                mask += i;
            }
        }
        return mask;
    }


    /**
     * Sums above 3 come back from indexToBase as 'N'.
     */
    public char getCalledBase() {
        if (locked) {
            return '*';
        }
        return indexToBase(getFlagMask());
    }


    private char indexToBase(int i) {
        if (i == 0) {
            return 'A';
        }
        if (i == 1) {
            return 'G';
        }
        if (i == 2) {
            return 'C';
        }
        if (i == 3) {
            return 'T';
        }
        return 'N';
    }


    private int baseToIndex(char base) {
        char base2 = Character.toUpperCase(base);
        if (base2 == 'A') {
            return 0;
        }
        if (base2 == 'G') {
            return 1;
        }
        if (base2 == 'C') {
            return 2;
        }
        if (base2 == 'T') {
            return 3;
        }
        return 6;
    }


    public CharPair createCaller(float min) {
        CharPair caller = new CharPair(this, min);
        return caller;
    }


    /**
     * Divides, as floats, the count at the best slot by the count at the mask slot. A locked mask
     * of -1, or a sum of 4 or 5, throws and is caught, which leaves 0. A sum of 6 hits the
     * sentinel path and reads slot 0. A zero total gives infinity or NaN rather than an exception.
     */
    public float getWeightRatio() {
        float ratio2 = 0.0f;
        try {
            int flagMask = getFlagMask();
            float total = getCountByIndex(flagMask);
            ratio2 = getCountByIndex(getBestIndex()) / total;
        } catch (Exception e) {
            // an out-of-range index leaves the ratio at zero
        }
        return ratio2;
    }
}
