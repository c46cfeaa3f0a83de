package seq;

import gnu.trove.list.array.TIntArrayList;

/**
 * A contig of the assembler: the records placed in it, each at an offset in
 * the contig's coordinates and read forward or reverse complemented. The
 * first record placed is its root. Written out, it is an alignment of its
 * records (see prepare()).
 */
public class Track extends AlignmentSequence {
    private final SequenceData[] items;
    private final TIntArrayList members = new TIntArrayList(4);
    private final TIntArrayList offsets = new TIntArrayList(4);
    private final TIntArrayList reversed = new TIntArrayList(4);
    private boolean used;

    Track(SequenceData[] items, int root) {
        super(items[root].getName());
        this.items = items;
        members.add(root);
        offsets.add(0);
        reversed.add(0);
    }

    /** The root record. */
    public SequenceData getItem() {
        return items[members.get(0)];
    }

    /** The root record, as the logs name it. */
    public SequenceData getRecord() {
        return getItem();
    }

    public int getRowCount() {
        return members.size();
    }

    /** Length of the root record. */
    public int getValue() {
        return getItem().getLength();
    }

    /** Whether the contig has taken part in a merge. */
    public boolean isUsed() {
        return used;
    }

    void setUsed(boolean used) {
        this.used = used;
    }

    public String getSortKey() {
        return getItem().getName();
    }

    /** The record of the contig with the given name, null when it has none. */
    public SequenceData getEntry(String name) {
        for (int r = 0; r < members.size(); r++)
            if (name.equals(items[members.get(r)].getName()))
                return items[members.get(r)];
        return null;
    }

    int getMember(int row) {
        return members.get(row);
    }

    int getOffset(int row) {
        return offsets.get(row);
    }

    boolean isReversed(int row) {
        return reversed.get(row) != 0;
    }

    int rowOf(int item) {
        return members.indexOf(item);
    }

    /** Turns the contig round: every record is mirrored and read on the other strand. */
    void reverse() {
        for (int r = 0; r < members.size(); r++) {
            offsets.set(r, -(offsets.get(r) + items[members.get(r)].getLength()));
            reversed.set(r, 1 - reversed.get(r));
        }
    }

    /** Takes in the records of the other contig, moved by the given shift. */
    void absorb(Track other, int shift) {
        for (int r = 0; r < other.members.size(); r++) {
            members.add(other.members.get(r));
            offsets.add(other.offsets.get(r) + shift);
            reversed.add(other.reversed.get(r));
        }
        used = true;
    }

    /**
     * Lays the contig out as an alignment to write: the root record is its
     * parent and its reference, every record a member at its offset from the
     * leftmost one, on the strand it was placed on.
     */
    @Override
    public void prepare() {
        clear();
        setParent(getItem());
        int left = Integer.MAX_VALUE;
        for (int r = 0; r < members.size(); r++)
            left = Math.min(left, offsets.get(r));
        for (int r = 0; r < members.size(); r++) {
            SequenceData record = items[members.get(r)];
            SequenceData placed = new SequenceData(record.getName(), record.getData());
            placed.setSource(record.getSource());
            placed.setScores(record.getScores());
            placed.setReversed(isReversed(r));
            AlignedItem member = new AlignedItem(placed);
            int offset = offsets.get(r) - left;
            member.setOffset(offset);
            member.setLength(record.getLength());
            member.setExtent(record.getLength());
            member.setEnd(offset + record.getLength());
            member.setExtentEnd(offset + record.getLength());
            addChild(member);
            if (r == 0)
                setReference(member);
        }
        super.prepare();
    }

    @Override
    public String toString() {
        return getSortKey();
    }
}
