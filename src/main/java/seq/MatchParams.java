package seq;

/**
 * Scoring system of the pairwise aligners: a score for a match and for a
 * mismatch, and an affine gap penalty (a run of k gaps costs gapOpen + k * gapExtend).
 */
public class MatchParams {
    private final int match;
    private final int mismatch;
    private final int gapExtend;
    private final int gapOpen;

    public MatchParams(final int match, final int mismatch, final int gapExtend, final int gapOpen) {
        this.match = match;
        this.mismatch = mismatch;
        this.gapExtend = gapExtend;
        this.gapOpen = gapOpen;
    }

    /** The default scoring system. */
    public static MatchParams align() {
        return new MatchParams(1, -2, -4, 0);
    }

    public int getGapExtend() {
        return gapExtend;
    }

    /** Score of a column holding the two residues. */
    public int pairScore(final byte a, final byte b) {
        return Character.toUpperCase(a) == Character.toUpperCase(b) ? match : mismatch;
    }

    /** Penalty of a run of the given number of gaps. */
    public int gapScore(final int length) {
        return length <= 0 ? 0 : gapOpen + length * gapExtend;
    }

    /**
     * Longest run of gaps that the residues of a region of the given length
     * can pay for by turning all but one of their mismatches into matches.
     */
    public int maxConsecutiveGaps(final int length) {
        if (length <= 1) {
            return 0;
        }
        if (gapExtend >= 0) {
            return Integer.MAX_VALUE;
        }
        return (length - 1) * (match - mismatch) / -gapExtend;
    }

    /** Most gaps worth trying to insert into a region of the given length. */
    public int maxShift(final int length) {
        return maxConsecutiveGaps(length);
    }

    /**
     * Number of mismatches that cost as much as a pair of gaps (one in each
     * row, shifting one row against the other): below it a gapless alignment wins.
     */
    public int gapLimit() {
        final int gain = match - mismatch;
        if (gain <= 0) {
            return Integer.MAX_VALUE;
        }
        final int cost = -2 * (gapOpen + gapExtend);
        return Math.max(1, (cost + gain - 1) / gain);
    }

    /** Shortest region in which a gap can pay for itself. */
    public int getSampleCount() {
        int length = 2;
        while (maxConsecutiveGaps(length) < 1) {
            length++;
        }
        return length;
    }

    public int score(final String first, final String second, final Justify justify) {
        return score(first.getBytes(), second.getBytes(), justify);
    }

    /**
     * Scores two rows ('-' or '&' marking gaps). The shorter row is padded
     * with gaps at its start when right justified, else at its end. End gaps
     * are free at the ends that the justification does not keep together:
     * the start when right justified, the end when left justified, both when
     * not justified.
     */
    public int score(final byte[] first, final byte[] second, final Justify justify) {
        final int length = Math.max(first.length, second.length);
        final int offset1 = justify == Justify.RIGHT_JUSTIFIED ? length - first.length : 0;
        final int offset2 = justify == Justify.RIGHT_JUSTIFIED ? length - second.length : 0;
        final boolean freeStart = justify == Justify.RIGHT_JUSTIFIED || justify == Justify.NOT_JUSTIFIED;
        final boolean freeEnd = justify == Justify.LEFT_JUSTIFIED || justify == Justify.NOT_JUSTIFIED;
        int total = 0;
        int run1 = 0;
        int run2 = 0;
        boolean seen1 = false;
        boolean seen2 = false;
        for (int i = 0; i < length; i++) {
            final boolean gap1 = isGap(first, i - offset1);
            final boolean gap2 = isGap(second, i - offset2);
            if (gap1 && gap2) {
                continue;
            }
            if (gap1) {
                run1++;
            } else {
                if (run1 > 0 && (seen1 || !freeStart)) {
                    total += gapScore(run1);
                }
                run1 = 0;
                seen1 = true;
            }
            if (gap2) {
                run2++;
            } else {
                if (run2 > 0 && (seen2 || !freeStart)) {
                    total += gapScore(run2);
                }
                run2 = 0;
                seen2 = true;
            }
            if (!gap1 && !gap2) {
                total += pairScore(first[i - offset1], second[i - offset2]);
            }
        }
        if (run1 > 0 && !(freeEnd || (freeStart && !seen1))) {
            total += gapScore(run1);
        }
        if (run2 > 0 && !(freeEnd || (freeStart && !seen2))) {
            total += gapScore(run2);
        }
        return total;
    }

    private static boolean isGap(final byte[] row, final int index) {
        return index < 0 || index >= row.length || row[index] == '-' || row[index] == '&';
    }
}
