package seq;

import java.util.Iterator;
import java.util.Vector;

/** The cut positions of each enzyme in one sequence, by enzyme name. */
public class ScoreMap extends StringKeyMap {

    public Cuts lookup(String name) {
        RowSet2 set = getRowSet(name);
        return set == null ? null : new Cuts(set);
    }

    /** The cut positions of one enzyme. */
    public static class Cuts {
        private final RowSet2 set;

        Cuts(RowSet2 set) {
            this.set = set;
        }

        /** Maps the positions into the alignment columns of the reference when shifted. */
        public Cuts align(boolean shifted, Alignment5 reference) {
            if (shifted && reference != null)
                set.shift(reference);
            return this;
        }

        public Vector<Integer> scores(boolean shifted) {
            Vector<Integer> result = new Vector<Integer>();
            for (Iterator it = set.iterator(shifted); it.hasNext();)
                result.add((Integer) it.next());
            return result;
        }
    }
}
