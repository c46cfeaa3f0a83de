/*
 * Orders sequences by their positions in a held item list, earlier positions first.
 */
package seq;

import java.util.Comparator;

class FragmentComparator implements Comparator<Sequence> {

    private ItemList metrics;

    final ScoreConfig config;

    private FragmentComparator(ScoreConfig scoreConfig, ItemList list) {
        config = scoreConfig;
        metrics = list;
    }

    @Override
    public int compare(Sequence first, Sequence second) {
        // The sign of the position difference decides the order: positions 2 and 5 give -3, which
        // puts the first sequence earlier.
        return metrics.indexOf(first) - metrics.indexOf(second);
    }

    FragmentComparator(ScoreConfig scoreConfig, ItemList list, ConfigAccessMarker marker) {
        this(scoreConfig, list);
    }
}
