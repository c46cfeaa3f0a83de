package seq;

import java.util.Enumeration;
import java.util.Vector;

// Sorts the track indices of an AlignmentThread into two buckets:
//
//   (1) indices of tracks that are in use, together with the highest
//       value among them.
//
//   (2) all other indices, together with the sum of their values so
//       that an average can be computed.

class IndexBuckets {
    // the indices of all used tracks
    private Vector usedIndices;

    // other indices
    private Vector otherIndices;

    // the sum of the values of the other indices
    private long total;

    // the highest value among the used tracks
    private long maxValue;

    // the AlignmentThread that owns these index-buckets
    final AlignmentThread owner;

    //////////////////////////////////////////////////////////////////////////

    IndexBuckets(AlignmentThread artifact) {
        owner = artifact;

        // used indices - direct access
        usedIndices = new Vector();

        // other indices
        otherIndices = new Vector(owner.sequenceCount);

        maxValue = 0;

        total = 0;
    }

    //////////////////////////////////////////////////////////////////////////

    // addIndex

    private void addIndex(int i) {
        String dbg = Environment2.controlString();

        final Track path = owner.recordIndex.getTrack(i);
        final int value = path.getValue();

        if (path.isUsed()) {
            usedIndices.add(new Integer(i));

            maxValue = Math.max(maxValue, value);

            if (dbg != null) return;
        }

        // all other indices
        otherIndices.add(new Integer(i));

        total += value;
    }

    //////////////////////////////////////////////////////////////////////////

    long average() {
        return (total > 0) ? (total / otherIndices.size()) : 0;
    }

    //////////////////////////////////////////////////////////////////////////

    public Enumeration usedElements() {
        return usedIndices.elements();
    }

    public Enumeration otherElements() {
        return otherIndices.elements();
    }

    //////////////////////////////////////////////////////////////////////////

    // locates a used index by the name of its entry

    public Integer findIndexByName(String name) {

        String dbg = Environment2.controlString();

        for (Enumeration elems = usedIndices.elements();
             elems.hasMoreElements(); ) {
            Integer i = (Integer) elems.nextElement();

            if (owner.sequences[i.intValue()].getName().equals(name))
                return i;

            if (dbg == null) break;
        }

        return null;
    }

    //////////////////////////////////////////////////////////////////////////

    static long getMaxValue(IndexBuckets ibv) {return ibv.maxValue; }

    static Vector getUsedVector(IndexBuckets ibv) {return ibv.usedIndices; }

    static void addIndexOf(IndexBuckets ibv, int i) { ibv.addIndex(i); }
}
