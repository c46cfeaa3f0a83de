package seq;

import java.util.Enumeration;
import java.util.Vector;

/** A bucket of the alignment index: the sequences it holds and the query offsets to scan them at. */
class CacheEntry2 {
    final AlignmentThread owner;
    private final Vector<Integer> sequences = new Vector<Integer>();
    private final Vector<Integer> offsets = new Vector<Integer>();

    CacheEntry2(AlignmentThread owner, AccessMarker access) {
        this.owner = owner;
    }

    void addSequence(Integer index) {
        sequences.add(index);
    }

    void addOffset(Integer offset) {
        offsets.add(offset);
    }

    Enumeration<Integer> getSequenceIndexes() {
        return sequences.elements();
    }

    Enumeration<Integer> getOffsets() {
        return offsets.elements();
    }

    static int getSize(CacheEntry2 entry) {
        return entry.offsets.size();
    }

    static int getDataSize(CacheEntry2 entry) {
        return entry.sequences.size();
    }
}
