/*
 * Orders sequences by getOrder in ascending order. Sequences with equal order are ordered by name,
 * using String's natural ordering.
 */
package seq.utilities;

import java.util.Comparator;

import seq.Sequence;

public class SequenceComparator implements Comparator<Sequence> {
    public int compare(Sequence sequence, Sequence sequence2) {
        // A negative difference puts the first sequence earlier. Only a result of zero moves on to
        // the name tiebreak.
        int n = sequence.getOrder() - sequence2.getOrder();
        if (n == 0) {
            n = sequence.getName().compareTo(sequence2.getName());
        }
        return n;
    }
}
