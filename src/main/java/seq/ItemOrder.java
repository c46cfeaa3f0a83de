/*
 * Orders sequence features so the one ending furthest comes first. Equal ends go to the earlier
 * start, and equal spans go to a case-insensitive comparison of descriptions.
 */
package seq;

import java.util.Comparator;

    //descending end, then ascending start, then description ignoring case
    class ItemOrder implements Comparator<SequenceFeature>{

final FeatureList owner;

private ItemOrder(final FeatureList x)
{
    owner=x;

}

       @Override
       public int compare(SequenceFeature o1, SequenceFeature o2){
	    // The operands are swapped to make the order descending: ends 20 and 12 give -8, so the
	    // feature ending at 20 sorts first.
	    int res=o2.getEnd()-o1.getEnd();
	    if(res==0) {
		res=o1.getStart()-o2.getStart();
		if(res==0)
		res=o1.getDescription().compareToIgnoreCase(o2.getDescription());
	    }
	    return res;
	}

ItemOrder(final FeatureList x, FeatureRecordTag tag)
{
    this(x);
}
    }
