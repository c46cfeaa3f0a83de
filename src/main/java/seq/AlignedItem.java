package seq;

/**
 * A member of a loaded alignment: its sequence data and where it lies in the
 * alignment: the first column of its bases (offset), their number (length),
 * the columns it spans with its gaps (extent) and the ends of both.
 */
public class AlignedItem {
    private final SequenceData data;
    private int offset;
    private int length;
    private int extent;
    private int end;
    private int extentEnd;

    public AlignedItem(SequenceData data) {
        this.data = data;
    }

    public SequenceData getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getExtent() {
        return extent;
    }

    public void setExtent(int extent) {
        this.extent = extent;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setExtentEnd(int extentEnd) {
        this.extentEnd = extentEnd;
    }

    /** The gaps of the member as it lies in the alignment. */
    public Alignment5 getEnds() {
        return new Alignment5(data.getData(), '-');
    }
}
