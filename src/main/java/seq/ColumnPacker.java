/*
 * Assigns each sequence a display row, putting a sequence and its partner from the search index on
 * one shared row when that index exists and has entries, and otherwise falling back to the
 * inherited assignment. populate walks the array once and looks up each sequence's partner.
 * placeLine picks the first row whose recorded end is at or before the pair's start. The resulting
 * row is stored for both ids before the store is frozen, and ready records which path was taken.
 */
package seq;

import seq.app.AlignIRApp;
import seq.utilities.PrimitiveList;

class ColumnPacker extends LaneAssigner {

    final AlignmentView view;

    ColumnPacker(AlignmentView view) {
        super(view);
        this.view = view;
    }

    @Override
    void populate(Sequence[] array) {
        // Holds, for each row, the column just past the last sequence placed on it; a new entry is
        // added for each new row.
        PrimitiveList columns = PrimitiveList.ofInt(100);
        AlignmentStats alignmentStats = AlignIRApp.getItemTree().getSearchIndex();
        if (alignmentStats == null || alignmentStats.getCount() == 0) {
            ready = false;
            super.populate(array);
        } else {
            ready = true;
            IntCountTree treeSet = new IntCountTree();
            store.clear();
            for (int i = 0; i < array.length; i++) {
                Sequence sequence = array[i];
                Sequence sequence2 = null;
                int id = sequence.getId();
                // A sequence already placed as an earlier sequence's partner is skipped, so each
                // pair takes a single row.
                if (!treeSet.contains(id)) {
                    int partner = alignmentStats.getPartner(id);
                    // A partner id of zero or below is treated as no partner.
                    if (partner > 0) {
                        treeSet.add(partner);
                        sequence2 = view.alignment.getSequences()[partner];
                    }
                    int row = placeLine(sequence, sequence2, columns);
                    store.add(sequence.getId(), row);
                    if (sequence2 != null) {
                        store.add(sequence2.getId(), row);
                    }
                }
            }
            store.freeze();
        }
    }

    private int placeLine(Sequence sequence, Sequence sequence2, PrimitiveList intList) {
        int start = sequence.getStart();
        if (sequence2 != null) {
            start = Math.min(start, sequence2.getStart());
        }
        // Negative starts are clamped to zero. Example: rows ending at 50 and 20 with a pair
        // starting at 30 skip row 0 and land on row 1, whose end then becomes the pair's end.
        int max = Math.max(0, start);
        int row = 0;
        while (row < mode && intList.get(row) > max) {
            ++row;
        }
        int end = sequence.getStart() + sequence.getLength();
        if (sequence2 != null) {
            end = Math.max(end, sequence2.getStart() + sequence2.getLength());
        }
        // An index past the list adds a new row; otherwise the existing row's recorded end is
        // replaced.
        if (row >= intList.size()) {
            intList.addInt(end);
        } else {
            intList.set(end,row);
        }
        // mode counts the rows used so far and bounds the search loop above.
        mode = Math.max(row + 1, mode);
        return row;
    }

    ColumnPacker(AlignmentView view, ViewAccessMarker marker) {
        this(view);
    }
}
