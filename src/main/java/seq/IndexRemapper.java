package seq;

import seq.app.AlignIRApp;

class IndexRemapper extends ScrollToSelectionHandler {

    private int nextIndex;

    final AlignmentView view;

    private IndexRemapper(AlignmentView view) {
        super(view,null);
        this.view = view;
    }

    @Override
    void populate(Sequence[] array) {
        AlignmentStats alignmentStats = AlignIRApp.getItemTree().getSearchIndex();
        if (alignmentStats == null || alignmentStats.getCount() == 0) {
            active = false;
            super.populate(array);
            nextIndex = buffer.size();
        } else {
            active = true;
            IntCountTree intCountTree = new IntCountTree();
            buffer.clear();
            nextIndex = 0;
            for (int i = 0; i < array.length; i++) {
                int id = array[i].getId();
                if (!intCountTree.contains(id)) {
                    buffer.set(id, nextIndex);
                    int partner = alignmentStats.getPartner(id);
                    if (partner > 0) {
                        buffer.set(partner,nextIndex);
                        intCountTree.add(partner);
                    }
                    nextIndex++;
                }
            }
            buffer.flush();
        }
    }

    @Override
    int computeIndex(int score) {
        return nextIndex;
    }

    IndexRemapper(AlignmentView view, ViewAccessMarker marker) {
        this(view);
    }
}
