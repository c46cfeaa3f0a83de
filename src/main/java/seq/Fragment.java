package seq;

/**
 * A pair of byte sequences to be aligned (or aligned, '-' marking gaps), with
 * the positions in the whole sequences where they start.
 */
public class Fragment {
    private byte[] first;
    private byte[] second;
    private int start1;
    private int start2;
    private int end1 = -1;
    private int end2 = -1;

    public Fragment(final byte[] first, final byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] first() {
        return first;
    }

    public byte[] second() {
        return second;
    }

    public int firstLength() {
        return first.length;
    }

    public int secondLength() {
        return second.length;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }

    public int getFirstLength() {
        return first.length;
    }

    public int getSecondLength() {
        return second.length;
    }

    /** The first row from the first to the last column where both rows hold a residue. */
    public byte[] getFirstAligned() {
        return core(first);
    }

    public byte[] getSecondAligned() {
        return core(second);
    }

    /** The columns of the first row outside the aligned core: the ends that the justification padded. */
    public byte[] getFirstJustified() {
        return ends(first);
    }

    public byte[] getSecondJustified() {
        return ends(second);
    }

    private byte[] core(final byte[] row) {
        final int from = firstPaired();
        final int to = lastPaired() + 1;
        return from < to ? java.util.Arrays.copyOfRange(row, from, Math.min(to, row.length)) : new byte[0];
    }

    private byte[] ends(final byte[] row) {
        final int from = Math.min(firstPaired(), row.length);
        final int to = Math.max(from, Math.min(lastPaired() + 1, row.length));
        final byte[] result = new byte[from + row.length - to];
        System.arraycopy(row, 0, result, 0, from);
        System.arraycopy(row, to, result, from, row.length - to);
        return result;
    }

    public void setFirst(final byte[] first) {
        this.first = first;
    }

    public void setSecond(final byte[] second) {
        this.second = second;
    }

    public boolean isEmpty() {
        return first.length == 0 && second.length == 0;
    }

    public int getStart1() {
        return start1;
    }

    public int getStart2() {
        return start2;
    }

    public void setStart1(final int start1) {
        this.start1 = start1;
    }

    public void setStart2(final int start2) {
        this.start2 = start2;
    }

    public void setEnd1(final int end1) {
        this.end1 = end1;
    }

    public void setEnd2(final int end2) {
        this.end2 = end2;
    }

    /** Position in the first sequence of the first column where both rows hold a residue. */
    public int getAlignStart1() {
        return start1 + residuesBefore(first, firstPaired());
    }

    public int getAlignStart2() {
        return start2 + residuesBefore(second, firstPaired());
    }

    /** Position in the first sequence of the last column where both rows hold a residue. */
    public int getEnd1() {
        return end1 >= 0 ? end1 : start1 + residuesBefore(first, lastPaired() + 1) - 1;
    }

    public int getEnd2() {
        return end2 >= 0 ? end2 : start2 + residuesBefore(second, lastPaired() + 1) - 1;
    }

    /** Number of columns with the same residue in both rows. */
    public int getScore() {
        int score = 0;
        for (int i = Math.min(first.length, second.length) - 1; i >= 0; i--) {
            if (!isGap(first[i]) && Character.toUpperCase(first[i]) == Character.toUpperCase(second[i])) {
                score++;
            }
        }
        return score;
    }

    public String getLabel() {
        return start1 + ":" + start2;
    }

    /**
     * Pads the shorter row with gaps to the length of the longer: at its end when the
     * starts are kept together, at its start when the ends are (right justified).
     */
    public Fragment justify(final Justify justify) {
        final int length = Math.max(first.length, second.length);
        final Fragment result = new Fragment(pad(first, length, justify), pad(second, length, justify));
        result.start1 = start1;
        result.start2 = start2;
        return result;
    }

    public String toAlignedString() {
        return new String(first) + "\n" + new String(second);
    }

    private static byte[] pad(final byte[] row, final int length, final Justify justify) {
        if (row.length == length) {
            return row;
        }
        final byte[] padded = new byte[length];
        final int offset = justify == Justify.RIGHT_JUSTIFIED ? length - row.length : 0;
        java.util.Arrays.fill(padded, (byte) '-');
        System.arraycopy(row, 0, padded, offset, row.length);
        return padded;
    }

    private static boolean isGap(final byte b) {
        return b == '-' || b == '&';
    }

    private int firstPaired() {
        final int n = Math.min(first.length, second.length);
        for (int i = 0; i < n; i++) {
            if (!isGap(first[i]) && !isGap(second[i])) {
                return i;
            }
        }
        return n;
    }

    private int lastPaired() {
        for (int i = Math.min(first.length, second.length) - 1; i >= 0; i--) {
            if (!isGap(first[i]) && !isGap(second[i])) {
                return i;
            }
        }
        return -1;
    }

    private static int residuesBefore(final byte[] row, final int column) {
        int count = 0;
        for (int i = 0; i < column && i < row.length; i++) {
            if (!isGap(row[i])) {
                count++;
            }
        }
        return count;
    }
}
