package seq;

import seq.app.AlignIRApp;
import seq.utilities.PrimitiveList;

class ColumnPacker extends LaneAssigner {

    final AlignmentView view;

    private ColumnPacker(AlignmentView view) {
        super(view,null);
        this.view = view;
    }

    @Override
    void populate(Sequence[] array) {
        PrimitiveList columns = PrimitiveList.ofInt(100);
        AlignmentStats alignmentStats = AlignIRApp.getItemTree().getSearchIndex();
        if (alignmentStats == null || alignmentStats.getCount() == 0) {
            active = false;
            super.populate(array);
        } else {
            active = true;
            IntCountTree treeSet = new IntCountTree();
            buffer.clear();
            for (int i = 0; i < array.length; i++) {
                Sequence sequence = array[i];
                Sequence sequence2 = null;
                int id = sequence.getId();
                if (!treeSet.contains(id)) {
                    int partner = alignmentStats.getPartner(id);
                    if (partner > 0) {
                        treeSet.add(partner);
                        sequence2 = view.alignment.getSequences().getAt(partner);
                    }
                    int row = placeLine(sequence, sequence2, columns);
                    buffer.set(sequence.getId(), row);
                    if (sequence2 != null) {
                        buffer.set(sequence2.getId(), row);
                    }
                }
            }
            buffer.flush();
        }
    }

    private int placeLine(Sequence sequence, Sequence sequence2, PrimitiveList intList) {
        int start = sequence.getStart();
        if (sequence2 != null) {
            start = Math.min(start, sequence2.getStart());
        }
        int max = Math.max(0, start);
        int row = 0;
        while (row < count && intList.get(row) > max) {
            ++row;
        }
        int end = sequence.getStart() + sequence.getLength();
        if (sequence2 != null) {
            end = Math.max(end, sequence2.getStart() + sequence2.getLength());
        }
        if (row >= intList.size()) {
            intList.addInt(end);
        } else {
            intList.set(end,row);
        }
        count = Math.max(row + 1, count);
        return row;
    }

    ColumnPacker(AlignmentView view, ViewAccessMarker marker) {
        this(view);
    }
}
