package seq;

import java.util.Vector;

/**
 * Hands out the sequences of an entry array sorted by a position, those whose
 * position is reached, one position per call; subclasses choose the position
 * each entry is filed under.
 */
class RangeCollector extends SequenceCollector {

    RangeCollector(AlignmentWindow awin, StateHolder[] elements) {
        super(awin, elements);
    }

    /** The sequences filed under position k; positions are asked in ascending order. */
    Vector<Sequence> collectEnding(int k) {
        return collectUpTo(k);
    }
}
