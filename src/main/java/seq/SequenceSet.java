/*
 * Keeps the sequences by row index, so get(0) is the first row.
 */
package seq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The sequences of an alignment, in row order.
 */
public class SequenceSet {
    private final List<Sequence> sequences;

    public SequenceSet(Collection<? extends Sequence> sequences) {
        // The list is copied, so later changes to the passed collection leave the rows as they
        // were.
        this.sequences = new ArrayList<Sequence>(sequences);
    }

    public int size() {
        return sequences.size();
    }

    public Sequence get(int i) {
        return sequences.get(i);
    }
}
