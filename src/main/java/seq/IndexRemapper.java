/*
 * Maps each sequence id to a compact index, giving a sequence and its partner from the search
 * index the same index so that a pair counts once. Without a usable index it falls back to the
 * inherited mapping and takes the next index from the store's size. computeIndex ignores its
 * argument and returns how many indices were handed out, so its result depends on populate having
 * run.
 */
package seq;

import seq.app.AlignIRApp;

class IndexRemapper extends ScrollToSelectionHandler {

    private int nextIndex;

    final AlignmentView view;

    IndexRemapper(AlignmentView view) {
        super(view);
        this.view = view;
    }

    @Override
    void populate(Sequence[] array) {
        AlignmentStats alignmentStats = AlignIRApp.getItemTree().getSearchIndex();
        if (alignmentStats == null || alignmentStats.getCount() == 0) {
            ready = false;
            super.populate(array);
            nextIndex = store.size();
        } else {
            ready = true;
            IntCountTree intCountTree = new IntCountTree();
            store.clear();
            nextIndex = 0;
            for (int i = 0; i < array.length; i++) {
                int id = array[i].getId();
                // Ids already recorded as a partner are skipped and use up no index: for ids 3, 7
                // and 9 with 3 paired to 7, ids 3 and 7 get 0 and id 9 gets 1.
                if (!intCountTree.contains(id)) {
                    store.add(id, nextIndex);
                    int partner = alignmentStats.getPartner(id);
                    if (partner > 0) {
                        store.add(partner,nextIndex);
                        intCountTree.add(partner);
                    }
                    nextIndex++;
                }
            }
            store.freeze();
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
