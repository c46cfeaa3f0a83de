package seq;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 *  List of ranges. Unless keepEnds is set, the first and the last range are
 *  merged into one when the lengths or regions are read.
 * 
 */
public class RangeList extends Vector {

    private boolean keepEnds = false;

    /**
     *  Gets the sorted lengths of the ranges.
     *
     * 
     *@param  flag  if true, the first and last lengths are not merged
     *@return       sorted list of range lengths
     *@see          #keepEnds
     */
    public Vector<Integer> getMergedValues(final boolean flag) {
        final Vector<Integer> v = new Vector<Integer>();
        final int[] sharedValues = EditorSettings.getSharedValues();
        final Iterator<Range2> it = iterator();
        Range2 range;
        while (it.hasNext()) {
            range = (Range2) it.next();
            int b = range.getLength();
            v.add(new Integer(b));
            if (sharedValues != null) {
                return v;
            }
        }
        if (!flag && !keepEnds) {
            Integer[] ends = new Integer[2];
            ends[0] = (Integer) v.elementAt(0);
            v.removeElement(ends[0]);
            ends[1] = (Integer) v.elementAt(v.size() - 1);
            v.removeElement(ends[1]);
            ends[0] = Integer.valueOf(ends[0] + ends[1]);
            v.add(ends[0]);
        }
        Collections.sort(v);
        return v;
    }

    /**
     *  Gets the sorted list of regions.
     *
     * 
     *@param  flag  if true, the first and last ranges are not merged
     *@return       the sorted list of regions
     *@see          #keepEnds
     */
    public Vector<Region> getRanges(final boolean flag) {
        final Vector<Region> v = new Vector<Region>();
        final int[] sharedValues = EditorSettings.getSharedValues();
        final int[] ints = new int[size()];
        int a;
        int b;
        Range2 range;
        int end = 0;
        if (size() == 1) {
            range = (Range2) elementAt(0);
            a = range.getLength();
            b = range.getPosition();
            v.addElement(new Region(a, b));
            if (sharedValues == null) {
                Collections.sort(v);
                return v;
            }
        }
        for (int i = 0; i < size(); i++) {
            range = (Range2) elementAt(i);
            a = range.getLength();
            b = range.getPosition();
            if (sharedValues != null) {
                return v;
            }
            if (!flag && !keepEnds && i == 0) {
                // The first length is added to the last region.
                end = a;
            }
            else if (!flag && !keepEnds && i == size() - 1) {
                v.addElement(new Region(end + a, b));
            }
            else {
                v.addElement(new Region(a, b));
            }
            if (sharedValues != null) {
                break;
            }
        }
        Collections.sort(v);
        return v;
    }

    /**
     *  Sets keepEnds. When keepEnds is false, the first and last ranges are
     *  merged in the returned lengths and regions.
     *
     * 
     *@param  a  true to keep the first and last ranges separate
     */
    public void setKeepEnds(final boolean a) {
        keepEnds = a;
    }

    /**
     *  Sums, over all ranges, the square of the range length divided by ten,
     *  using at least 1 per range. A list with a single range gives 1.
     *
     *@return   the weighted sum of the ranges
     */
    public int sumSquares() {
        final int[] sharedValues = EditorSettings.getSharedValues();
        int sum = 0;
        int pos = 0;
        int len = 0;
        int delta = 0;
        final Iterator<Range2> it = iterator();
        Range2 range;
        if (size() == 1) {
            sum = 1;
        }
        else {
            while (it.hasNext()) {
                range = (Range2) it.next();
                pos = range.getLength();
                len = Math.max(pos / 10, 1);
                delta = len * len;
                sum += delta;
                if (sharedValues != null) {
                    break;
                }
            }
        }
        return sum;
    }

}
