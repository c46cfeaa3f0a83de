package seq;

import java.util.Arrays;

/**
 * An ungapped stretch where the first sequence (from start1) and the second
 * (from start2) are aligned: an anchor of an alignment.
 */
public class AlignedRegion {
    private final int start1;
    private final int start2;
    private int length;

    /**
     * @param start position of the region in the first sequence
     * @param length number of aligned residues
     * @param shift position in the first sequence less the position in the second
     */
    public AlignedRegion(int start, int length, int shift) {
        this.start1 = start;
        this.start2 = start - shift;
        this.length = length;
    }

    public int getStart() {
        return start1;
    }

    public int getPosition() {
        return start1;
    }

    public int getEnd() {
        return getEnd1();
    }

    public int getShift() {
        return start1 - start2;
    }

    public int getStart1() {
        return start1;
    }

    public int getStart2() {
        return start2;
    }

    public int getEnd1() {
        return start1 + length - 1;
    }

    public int getEnd2() {
        return start2 + length - 1;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /** The diagonal the region lies on. */
    public int getBin() {
        return start2 - start1;
    }

    public byte[] sliceSeq1(byte[] data) {
        return Arrays.copyOfRange(data, start1, start1 + length);
    }

    public byte[] sliceSeq2(byte[] data) {
        return Arrays.copyOfRange(data, start2, start2 + length);
    }

    /** The unaligned parts of both sequences between this region and the next one. */
    public Alignment alignWith(AlignedRegion next, byte[] data1, byte[] data2) {
        return fragment(data1, getEnd1() + 1, next.start1, data2, getEnd2() + 1, next.start2);
    }

    /** The parts of both sequences before this region. */
    public Fragment leadingFragment(byte[] data1, byte[] data2) {
        return align(data1, data2);
    }

    /** The parts of both sequences before this region, to be aligned right justified. */
    public Alignment align(byte[] data1, byte[] data2) {
        return fragment(data1, 0, start1, data2, 0, start2);
    }

    /** The parts of both sequences after this region, to be aligned left justified. */
    public Alignment alignEnd(byte[] data1, byte[] data2) {
        return fragment(data1, getEnd1() + 1, data1.length, data2, getEnd2() + 1, data2.length);
    }

    /** Whether the region shares positions with the other one in either sequence. */
    public boolean overlaps(AlignedRegion other) {
        return start1 <= other.getEnd1() && other.start1 <= getEnd1()
                || start2 <= other.getEnd2() && other.start2 <= getEnd2();
    }

    /** The parts of both sequences after this region. */
    public Fragment trailingFragment(byte[] data1, byte[] data2) {
        return alignEnd(data1, data2);
    }

    /** The unaligned stretch before this region: after the previous region, or the shorter overhang. */
    public int leadingGap(AlignedRegion prev) {
        if (prev == null) {
            return Math.min(start1, start2);
        }
        return Math.max(start1 - prev.getEnd1() - 1, start2 - prev.getEnd2() - 1);
    }

    /** The shorter of the overhangs after this region, in sequences of the given lengths. */
    public int trailingGap(int length1, int length2) {
        return Math.min(length1 - getEnd1() - 1, length2 - getEnd2() - 1);
    }

    public String describe() {
        return start1 + "/" + start2 + "+" + length;
    }

    public String label() {
        return describe();
    }

    private static Alignment fragment(byte[] data1, int from1, int to1, byte[] data2, int from2, int to2) {
        from1 = Math.min(from1, to1);
        from2 = Math.min(from2, to2);
        Alignment fragment = new Alignment(Arrays.copyOfRange(data1, from1, to1), Arrays.copyOfRange(data2, from2, to2));
        fragment.setStart1(from1);
        fragment.setStart2(from2);
        return fragment;
    }
}
