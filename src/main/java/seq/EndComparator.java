package seq;

import java.util.Comparator;

/** Orders alignments by where they end in the first sequence, then in the second. */
class EndComparator implements Comparator<Alignment4> {
    final AlignItemList owner;

    EndComparator(AlignItemList list, AccessMarker access) {
        this.owner = list;
    }

    @Override
    public int compare(Alignment4 v1, Alignment4 v2) {
        if (v1.getEnd1() != v2.getEnd1())
            return v1.getEnd1() < v2.getEnd1() ? -1 : 1;
        return Integer.compare(v1.getEnd2(), v2.getEnd2());
    }
}
