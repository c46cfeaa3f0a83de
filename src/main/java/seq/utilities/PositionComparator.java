package seq.utilities;

import java.util.Comparator;

import seq.Sequence;

/** Orders sequences by their position (Sequence.getX()), leftmost first. */
public class PositionComparator implements Comparator<Sequence> {
    public int compare(Sequence sequence, Sequence sequence2) {
        return Integer.compare(sequence.getX(), sequence2.getX());
    }
}
