/*
 * Keeps per-key running totals of a tally's false and true counts in three parallel int lists.
 * Keys are held in ascending order, so each lookup is a binary search. Every method touches all
 * three lists at the same index, which keeps the entries aligned. add either sums into an existing
 * entry or inserts a new one at its sorted position.
 */
package seq;

class PointIndex
{
    int capacity;
    seq.utilities.PrimitiveList keys;
    seq.utilities.PrimitiveList xs;
    seq.utilities.PrimitiveList ys;
    final SearchPanel owner;

    private PointIndex(SearchPanel searchpanel)
    {
        owner = searchpanel;
        capacity = 6;
        keys = seq.utilities.PrimitiveList.ofInt(capacity);
        xs = seq.utilities.PrimitiveList.ofInt(capacity);
        ys = seq.utilities.PrimitiveList.ofInt(capacity);
    }

    /**
     * Adds the tally's counts to the entry for key, inserting a new sorted entry if there is none.
     */
    public void add(int key, Tally tally)
    {
        // A negative result encodes the insertion point as -(point) - 1; for example, -3 gives
        // insertAt 2.
        int index = keys.binarySearch(key);
        if(index >= 0)
        {
            int xSum = xs.get(index);
            xSum += tally.getFalseCount();
            // Note the value-first argument order of set here and of insert below.
            xs.set(xSum, index);
            int ySum = ys.get(index);
            ySum += tally.getTrueCount();
            ys.set(ySum, index);
        } else
        {
            int insertAt = -index - 1;
            keys.insert(key, insertAt);
            xs.insert(tally.getFalseCount(), insertAt);
            ys.insert(tally.getTrueCount(), insertAt);
        }
    }

    public int size()
    {
        return keys.size();
    }

    public void clear()
    {
        keys.clear();
        xs.clear();
        ys.clear();
    }

    /**
     * Package-visible constructor that delegates to the private one; the marker argument is not
     * read.
     */
    PointIndex(SearchPanel searchpanel, ConstructorMarker access)
    {
        this(searchpanel);
    }
}
