/*
 * Computes a banded affine-gap alignment of a Fragment's two byte sequences. A forward pass fills
 * three score states per cell over a band of diagonals, keeping two score rows and a byte of
 * back-pointers per cell. A trace-back from the chosen end cell then builds the two gapped rows
 * right to left. The justification decides whether leading gaps are free and whether the alignment
 * may end early on the last row or column; residues past that end are laid against gaps. The
 * result keeps the input's start offsets.
 */
package seq;

/**
 * Aligns long fragments: the dynamic programming of the small aligner with the
 * affine gaps of the scoring system, kept to a band of diagonals around those
 * that join the ends the justification keeps together. Only two rows of scores
 * are held; the way back is kept as one byte a cell.
 */
public class LargeAligner implements Aligner {
    /**
     * Marks a state as unreachable; a quarter of the minimum keeps a gap cost added to it from
     * wrapping around.
     */
    private static final int NONE = Integer.MIN_VALUE / 4;
    /**
     * 45 is the ASCII code of '-', the gap character written into the rows.
     */
    private static final byte GAP = 45;
    /** Diagonals taken beyond those between the two corners. */
    private static final int MARGIN = 16;
    private final MatchParams params;
    private Justify justification = Justify.FULL_GLOBAL;

    public LargeAligner(final MatchParams params) {
        this.params = params;
    }

    @Override
    public Fragment align(final Fragment frg) {
        return alignWith(frg, params);
    }

    @Override
    public Fragment alignWith(final Fragment frg, final MatchParams mp) {
        final byte[] a = frg.first();
        final byte[] b = frg.second();
        final int n = a.length;
        final int m = b.length;
        // Leading gaps cost nothing when only the right end, or neither end, is held.
        final boolean freeStart = justification == Justify.RIGHT_JUSTIFIED
                || justification == Justify.NOT_JUSTIFIED;
        final boolean freeEnd = justification == Justify.LEFT_JUSTIFIED
                || justification == Justify.NOT_JUSTIFIED;
        // The band widens with the shorter length: for n = 1000 and m = 900 the margin is max(16,
        // 45) = 45.
        final int margin = Math.max(MARGIN, Math.min(n, m) / 20);
        // Diagonal j - i runs from lo to max(0, m - n) + margin; for n = 1000, m = 900, margin 45
        // this gives lo = -145 and width = 191.
        final int lo = Math.min(0, m - n) - margin;
        final int width = Math.max(0, m - n) + margin - lo + 1;
        // [0] both residues, [1] residue of a against a gap, [2] gap against a residue of b;
        // index k of a row i is the diagonal j - i less lo
        int[][] prev = new int[3][width];
        int[][] cur = new int[3][width];
        // the state each state of a cell came from: bits 0-1, 2-3 and 4-5
        final byte[][] trace = new byte[n + 1][width];
        int top = NONE;
        int endI = n;
        int endJ = m;
        int endState = 0;
        for (int i = 0; i <= n; i++) {
            for (int k = 0; k < width; k++) {
                final int j = i + k + lo;
                cur[0][k] = NONE;
                cur[1][k] = NONE;
                cur[2][k] = NONE;
                // Band cells outside the matrix stay unreachable.
                if (j < 0 || j > m) {
                    continue;
                }
                if (i == 0 && j == 0) {
                    cur[0][k] = 0;
                } else if (j == 0) {
                    cur[1][k] = freeStart ? 0 : mp.gapScore(i);
                    trace[i][k] = 1 << 2;
                } else if (i == 0) {
                    cur[2][k] = freeStart ? 0 : mp.gapScore(j);
                    trace[i][k] = 2 << 4;
                } else {
                    int t = 0;
                    // Cell (i-1, j-1) lies on the same diagonal, so in the previous row it has the
                    // same index k.
                    final int p0 = bestState(prev, k);
                    if (prev[p0][k] > NONE) {
                        cur[0][k] = prev[p0][k] + mp.pairScore(a[i - 1], b[j - 1]);
                        t |= p0;
                    }
                    // Cell (i-1, j) is index k+1 of the previous row; at the band's top edge it is
                    // outside and the state stays unreachable.
                    if (k + 1 < width) {
                        final int extend = prev[1][k + 1] + mp.getGapExtend();
                        final int p1 = prev[0][k + 1] >= prev[2][k + 1] ? 0 : 2;
                        final int open = prev[p1][k + 1] + mp.gapScore(1);
                        // Extending wins ties with opening.
                        if (prev[1][k + 1] > NONE && extend >= open) {
                            cur[1][k] = extend;
                            t |= 1 << 2;
                        } else if (prev[p1][k + 1] > NONE) {
                            cur[1][k] = open;
                            t |= p1 << 2;
                        }
                    }
                    // Cell (i, j-1) is index k-1 of the current row, already filled because k
                    // rises.
                    if (k > 0) {
                        final int extend = cur[2][k - 1] + mp.getGapExtend();
                        final int p2 = cur[0][k - 1] >= cur[1][k - 1] ? 0 : 1;
                        final int open = cur[p2][k - 1] + mp.gapScore(1);
                        if (cur[2][k - 1] > NONE && extend >= open) {
                            cur[2][k] = extend;
                            t |= 2 << 4;
                        } else if (cur[p2][k - 1] > NONE) {
                            cur[2][k] = open;
                            t |= p2 << 4;
                        }
                    }
                    trace[i][k] = (byte) t;
                }
                // with a free end the alignment may stop on the last row or column
                if (freeEnd && (i == n || j == m)) {
                    final int score = cur[bestState(cur, k)][k];
                    // The corner (n, m) is the last end cell visited, and ties go to it, so an
                    // earlier end is taken only when it scores higher.
                    if (score > top || score == top && i == n && j == m) {
                        top = score;
                        endI = i;
                        endJ = j;
                        endState = bestState(cur, k);
                    }
                }
            }
            final int[][] swap = prev;
            prev = cur;
            cur = swap;
        }
        // After the final swap prev holds row n.
        final int[][] last = prev;
        final byte[] row1 = new byte[n + m];
        final byte[] row2 = new byte[n + m];
        int pos = n + m;
        // trailing residues left out of the scored part
        for (int j = m - 1; j >= endJ; j--) {
            pos--;
            row1[pos] = GAP;
            row2[pos] = b[j];
        }
        for (int i = n - 1; i >= endI; i--) {
            pos--;
            row1[pos] = a[i];
            row2[pos] = GAP;
        }
        int i = endI;
        int j = endJ;
        // Without a free end the trace starts at the corner, whose index in row n is m - n - lo.
        int state = freeEnd ? endState : bestState(last, m - n - lo);
        while (i > 0 && j > 0) {
            pos--;
            // j - i - lo turns the cell back into its band index.
            final int t = trace[i][j - i - lo];
            if (state == 0) {
                row1[pos] = a[i - 1];
                row2[pos] = b[j - 1];
                i--;
                j--;
                // Each state's bits in the trace byte give the state of the previous cell it came
                // from.
                state = t & 3;
            } else if (state == 1) {
                row1[pos] = a[i - 1];
                row2[pos] = GAP;
                i--;
                state = (t >> 2) & 3;
            } else {
                row1[pos] = GAP;
                row2[pos] = b[j - 1];
                j--;
                state = (t >> 4) & 3;
            }
        }
        // Once the walk reaches the top row or left column, the rest of the other sequence goes
        // against gaps.
        while (j > 0) {
            pos--;
            row1[pos] = GAP;
            row2[pos] = b[--j];
        }
        while (i > 0) {
            pos--;
            row1[pos] = a[--i];
            row2[pos] = GAP;
        }
        // The rows were filled from the end, so the alignment is the part from pos on.
        final Fragment result = new Fragment(java.util.Arrays.copyOfRange(row1, pos, n + m),
                java.util.Arrays.copyOfRange(row2, pos, n + m));
        result.setStart1(frg.getStart1());
        result.setStart2(frg.getStart2());
        return result;
    }

    @Override
    public void setJustification(final Justify justify) {
        this.justification = justify == null ? Justify.FULL_GLOBAL : justify;
    }

    /**
     * Ties prefer the match state, then residue of a against a gap.
     */
    private static int bestState(final int[][] row, final int k) {
        return row[0][k] >= row[1][k] && row[0][k] >= row[2][k] ? 0 : row[1][k] >= row[2][k] ? 1 : 2;
    }

}
