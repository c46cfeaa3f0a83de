/*
 * Aligns the byte array fixed at construction with the second row of each fragment. It fills three
 * score tables, one per state of the last column, so that opening and extending gaps are scored
 * apart. The justification decides whether leading gaps are free and whether the alignment may end
 * early. A traceback from the chosen end cell fills two rows from the right, and the result keeps
 * the input's start positions.
 */
package seq;

/**
 * Aligns short fragments exactly: dynamic programming over all columns with
 * the affine gaps of the scoring system; the ends that the justification does
 * not keep together take their gaps for free.
 */
public class SmallAligner implements Aligner {
    /**
     * Score of an unreachable state; a quarter of the int minimum leaves room to add a score
     * without wrapping around to a large positive value.
     */
    private static final int NONE = Integer.MIN_VALUE / 4;
    private static final byte GAP = 45;

    private final MatchParams params;
    private final byte[] first;
    /**
     * FULL_GLOBAL frees neither end unless setJustification changes it.
     */
    private Justify justification = Justify.FULL_GLOBAL;

    public SmallAligner(final MatchParams params, final byte[] first) {
        this.params = params;
        this.first = first;
    }

    @Override
    public Fragment align(final Fragment frg) {
        return alignWith(frg, params);
    }

    @Override
    public Fragment alignWith(final Fragment frg, final MatchParams mp) {
        final byte[] a = first;
        final byte[] b = frg.second();
        final int n = a.length;
        final int m = b.length;
        // With a free start, first-row and first-column cells score 0. With a free end, the end
        // cell may lie anywhere on the last row or column.
        final boolean freeStart = justification == Justify.RIGHT_JUSTIFIED
                || justification == Justify.NOT_JUSTIFIED;
        final boolean freeEnd = justification == Justify.LEFT_JUSTIFIED
                || justification == Justify.NOT_JUSTIFIED;
        // [0] both residues, [1] residue of a against a gap, [2] gap against a residue of b
        final int[][][] s = new int[3][n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            for (int j = 0; j <= m; j++) {
                s[0][i][j] = NONE;
                s[1][i][j] = NONE;
                s[2][i][j] = NONE;
                if (i == 0 && j == 0) {
                    s[0][0][0] = 0;
                } else if (j == 0) {
                    // Only state 1 is reachable in the first column: i residues against gaps,
                    // scored as one gap of length i.
                    s[1][i][0] = freeStart ? 0 : mp.gapScore(i);
                } else if (i == 0) {
                    s[2][0][j] = freeStart ? 0 : mp.gapScore(j);
                } else {
                    // A pair may follow any state, so the diagonal cell's best is taken.
                    s[0][i][j] = best(s, i - 1, j - 1) + mp.pairScore(a[i - 1], b[j - 1]);
                    // State 1 either extends its own open gap or opens one after a pair or a gap
                    // in the other row; state 2 mirrors this along j.
                    s[1][i][j] = Math.max(s[1][i - 1][j] + mp.getGapExtend(),
                            Math.max(s[0][i - 1][j], s[2][i - 1][j]) + mp.gapScore(1));
                    s[2][i][j] = Math.max(s[2][i][j - 1] + mp.getGapExtend(),
                            Math.max(s[0][i][j - 1], s[1][i][j - 1]) + mp.gapScore(1));
                }
            }
        }
        int endI = n;
        int endJ = m;
        if (freeEnd) {
            // Ties keep the corner: only a strictly higher score moves the end, and the earliest
            // such cell wins.
            int top = best(s, n, m);
            for (int j = 0; j < m; j++) {
                if (best(s, n, j) > top) {
                    top = best(s, n, j);
                    endI = n;
                    endJ = j;
                }
            }
            for (int i = 0; i < n; i++) {
                if (best(s, i, m) > top) {
                    top = best(s, i, m);
                    endI = i;
                    endJ = m;
                }
            }
        }
        // n + m is the longest possible alignment; k marks the leftmost filled column.
        final byte[] row1 = new byte[n + m];
        final byte[] row2 = new byte[n + m];
        int k = n + m;
        // trailing residues left out of the scored part
        for (int j = m - 1; j >= endJ; j--) {
            k--;
            row1[k] = GAP;
            row2[k] = b[j];
        }
        // At most one of these two loops runs, because endI < n only when endJ is m.
        for (int i = n - 1; i >= endI; i--) {
            k--;
            row1[k] = a[i];
            row2[k] = GAP;
        }
        int i = endI;
        int j = endJ;
        int state = bestState(s, i, j);
        // Each step writes one column, then finds the state at the previous cell whose score plus
        // this step's score gives the current value.
        while (i > 0 && j > 0) {
            k--;
            final int value = s[state][i][j];
            if (state == 0) {
                row1[k] = a[i - 1];
                row2[k] = b[j - 1];
                i--;
                j--;
                // Ties go to the gap states before the pair state.
                state = stateOf(s, i, j, value - mp.pairScore(a[i], b[j]), 0);
            } else if (state == 1) {
                row1[k] = a[i - 1];
                row2[k] = GAP;
                i--;
                // Extension is taken when it explains the value; otherwise the gap was opened.
                state = s[1][i][j] + mp.getGapExtend() == value ? 1
                        : stateOf(s, i, j, value - mp.gapScore(1), 1);
            } else {
                row1[k] = GAP;
                row2[k] = b[j - 1];
                j--;
                state = s[2][i][j] + mp.getGapExtend() == value ? 2
                        : stateOf(s, i, j, value - mp.gapScore(1), 2);
            }
        }
        // Once one array is used up, the rest of the other goes against gaps.
        while (j > 0) {
            k--;
            row1[k] = GAP;
            row2[k] = b[--j];
        }
        while (i > 0) {
            k--;
            row1[k] = a[--i];
            row2[k] = GAP;
        }
        // Only columns k up to n + m are filled. For example, n = 2 and m = 3 with two pairs and
        // one gap give k = 2 and a three-column result.
        final Fragment result = new Fragment(java.util.Arrays.copyOfRange(row1, k, n + m),
                java.util.Arrays.copyOfRange(row2, k, n + m));
        result.setStart1(frg.getStart1());
        result.setStart2(frg.getStart2());
        return result;
    }

    @Override
    public void setJustification(final Justify justify) {
        this.justification = justify == null ? Justify.FULL_GLOBAL : justify;
    }

    private static int best(final int[][][] s, final int i, final int j) {
        return Math.max(s[0][i][j], Math.max(s[1][i][j], s[2][i][j]));
    }

    private static int bestState(final int[][][] s, final int i, final int j) {
        final int top = best(s, i, j);
        return s[0][i][j] == top ? 0 : s[1][i][j] == top ? 1 : 2;
    }

    /** The state at (i, j) holding the given value, the one to avoid last. */
    private static int stateOf(final int[][][] s, final int i, final int j, final int value, final int avoid) {
        for (int t = 0; t < 3; t++) {
            if (t != avoid && s[t][i][j] == value) {
                return t;
            }
        }
        return s[avoid][i][j] == value ? avoid : bestState(s, i, j);
    }
}
