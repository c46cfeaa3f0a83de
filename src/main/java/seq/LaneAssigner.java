package seq;

import java.util.Arrays;

import seq.utilities.PrimitiveList;

/*
 * preassigns lanes to sequences, bookkeeps which lanes are used
 */
class LaneAssigner extends IndexedTableSupport {

    final AlignmentView view;

    LaneAssigner(AlignmentView view) {
        super(view, null);
        this.view = view;
    }

    /*
     * orders array according to Sequence.getX()
     */
    @Override
    void initialize(Sequence[] s) {
        Arrays.sort(s, new seq.utilities.PositionComparator());
    }

    /*
     * picks the lowest free lane for each sequence
     */
    @Override
    void populate(Sequence[] s) {
        PrimitiveList edges = PrimitiveList.ofInt(100);
        for (int j = 0; j < s.length; j++) {
            Sequence seq = s[j];
            // get lane
            int lane = assignLane(seq, edges);
            // store result
            store.add(seq.getId(), lane);
        }
        store.freeze();
    }

    /*
     * number of lanes in use
     */
    @Override
    int computeIndex(int row) {
        return mode;
    }

    /*
     * finds lowest lane where end of previous sequence is left of sequence
     */
    private int assignLane(Sequence seq, PrimitiveList edges) {
        int startX = Math.max(0, seq.getX());
        int lane = 0;
        while (lane < mode && edges.get(lane) > startX) {
            lane++;
        }
        int endX = seq.getX() + seq.getWidth();
        if (lane >= edges.size()) {
            edges.addInt(endX);
        } else {
            edges.set(endX, lane);
        }
        // keep track of max lane index
        mode = Math.max(lane + 1, mode);
        return lane;
    }

    /*
     * no-op
     */
    @Override
    void refresh() {}
}
