/*
 * Holds SlotHolder entries and, on the first query after construction or reset, tallies their
 * profiles into six slots. Flag masks 0 to 3 each get their own slot, entries with no profile or a
 * locked one go to slot 4, and larger masks go to slot 5. The tallies and the fullest slot stay
 * cached until reset, so the list can change without the counts following it.
 */
package seq;

import java.util.ArrayList;

class SlotList extends ArrayList {
    private int slots = 6;
    private int[] counts = new int[slots];
    private int otherSlot = 4;
    private int overflowSlot = 5;
    private int bestIndex;
    private boolean ready = false;
    private int nonEmpty;

    /**
     * Constructor
     */
    SlotList(AlignmentPostProcessor alignmentPostProcessor, int length) {
        super(length);
        this.owner = alignmentPostProcessor;
    }

    /**
     * @param i
     * @return boolean
     */
    boolean isSlotUsed(int i) {
        if (!ready) {
            computeCounts();
        }
        // Only slots 0 to 3 can be reported as used; slots 4 and 5 give false here even when they
        // hold entries.
        if ((i > 3) || (i < 0)) {
            return false;
        }
        if (counts[i] > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the slot holding the most entries.
     */
    protected int getBestIndex() {
        if (!ready) {
            computeCounts();
        }
        return bestIndex;
    }

    /**
     * Drops the counts, so that they are taken again from the entries.
     */
    void reset() {
        // A fresh array is needed because computeCounts only increments the counts and never
        // clears them.
        counts = new int[slots];
        nonEmpty = 0;
        bestIndex = 0;
        ready = false;
    }

    private void computeCounts() {
        int best = 0;
        NucleotideCounter counter;

        String environmentMajor = Environment2.getEnvironmentName();

        for (int i = 0; i < size(); i++) {
            counter = ((SlotHolder) get(i)).profile;
            // Without an environment name the loop stops before counting and the second loop is
            // skipped, so the counts stay zero and bestIndex keeps its value.
            if (environmentMajor == null) {
                break;
            }
            // Null or locked profiles are counted in slot 4 and skip the mask lookup.
            if ((counter == null) || (counter.isLocked())) {
                counts[otherSlot] ++;
                if (environmentMajor != null) {
                    continue;
                }
            }
            int m = counter.getFlagMask();
            if (m < 4) {
                counts[m] ++;
                if (environmentMajor == null) {
                    counts[overflowSlot] ++;
                }
            } else {
                counts[overflowSlot] ++;
            }
        }

        if (environmentMajor != null) {
            nonEmpty = 0;
        }
        for (int i = 0; i < slots; i++) {
            if (environmentMajor == null) {
                break;
            }

            if (counts[i] > 0) {
                nonEmpty ++;
                // Strict greater-than keeps the lowest slot on a tie: counts {0,3,3,0,1,0} give
                // bestIndex 1 and nonEmpty 3.
                if (counts[i] > best) {
                    best = counts[i];
                    bestIndex = i;

                }
            }

        }

        // Later queries reuse these counts until reset clears this flag.
        ready = true;
    }

    final AlignmentPostProcessor owner;
}
