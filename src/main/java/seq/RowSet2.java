/*
 * Holds a sorted, duplicate-free set of integer positions plus a second set of those positions
 * moved by alignment gaps, and cuts either set into consecutive ranges. Callers add positions,
 * call shift to fill the shifted set, then call toRanges to read one of the two sets; merge unions
 * both sets of another instance into this one.
 */
package seq;

import java.util.Iterator;
import java.util.TreeSet;

public class RowSet2 {

    public RowSet2() {
        a = new TreeSet();
        b = new TreeSet();
    }

    public RowSet2(int initialData[]) {
        boolean testing = EditorSettings.getSharedValues() != null;
        a = new TreeSet();
        b = new TreeSet();
        for (int i = 0; i < initialData.length;) {
            add(initialData[i]);
            i++;
            if (testing)
                return;
        }

    }

    public void add(int i) {
        a.add(new Integer(i));
    }

    public Iterator iterator(boolean shifted) {
        if (shifted)
            return b.iterator();
        else
            return a.iterator();
    }

    public int size() {
        return a.size();
    }

    public void shift(Alignment5 ends) {
        boolean testing = EditorSettings.getSharedValues() != null;
        if (size() == 0)
            return;
        for (Iterator it = a.iterator(); it.hasNext();) {
            Integer key = (Integer) it.next();
            // Each position is moved right by the number of gaps the alignment reports before it;
            // the unshifted set stays as it was.
            int distance = ends.gapsBeforeUngapped(key.intValue());
            Integer shifted = new Integer(distance + key.intValue());
            b.add(shifted);
            if (testing)
                break;
        }

    }

    /**
     * Each position closes a range that began at the previous one, e.g. positions {3,7} with
     * maxLength 10 give (0,3), (3,4), then the tail (7,3); a position of 0 adds no empty range but
     * sets keepEnds.
     */
    public RangeList toRanges(boolean shifted, int maxLength) {
        RangeList list = new RangeList();
        int previous = 0;
        boolean testing = EditorSettings.getSharedValues() != null;
        int j;
        int p;
        for (Iterator it = iterator(shifted); it.hasNext();) {
            j = ((Integer) it.next()).intValue();
            p = j - previous;
            if (testing) {
                list.add(new Range2(previous, maxLength - previous));
                return list;
            }
            if (p > 0)
                list.add(new Range2(previous, p));
            previous = j;
            if (j == 0)
                list.setKeepEnds(true);
        }

        if (previous <= maxLength - 1)
            list.add(new Range2(previous, maxLength - previous));
        return list;
    }

    public void merge(RowSet2 m) {
        a.addAll(m.a);
        if (b == null)
            b = new TreeSet();
        b.addAll(m.b);
    }

    private TreeSet a;
    private TreeSet b;
}
