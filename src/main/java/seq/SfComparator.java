/*
 * Orders Track objects by sort key, then by toString text when keys tie. Arguments of other types
 * fail the casts with ClassCastException.
 */
package seq;

import java.util.Comparator;

class SfComparator implements Comparator
{

    public int compare(Object obj, Object obj1)
    {
        Track sequencefeature = (Track)obj;
        Track sequencefeature1 = (Track)obj1;
        int i = sequencefeature.getSortKey().compareTo(sequencefeature1.getSortKey());
        if(i == 0)
            i = sequencefeature.toString().compareTo(sequencefeature1.toString());
        return i;
    }

    private SfComparator(RecordIndex recordindex)
    {
        owner = recordindex;
    }

    /**
     * The marker argument only selects this overload and is ignored.
     */
    SfComparator(RecordIndex recordindex, RecordIndexMarker marker)
    {
        this(recordindex);
    }

    final RecordIndex owner;
}
