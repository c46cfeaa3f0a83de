/*
 * Compares SequenceFeature objects by start position, then by end position when starts are equal,
 * both ascending. Features thus sort left to right, with the shorter span first on ties. Arguments
 * are cast, so other object types fail with ClassCastException.
 */
package seq;

import java.util.Comparator;

    //ascending start, then ascending end
    class ItemIndexOrder implements Comparator{
final FeatureList owner;

private ItemIndexOrder(FeatureList x)
{
    owner=x;

}
	
	@Override
	public int compare(Object o1, Object o2){
	    SequenceFeature bs1=(SequenceFeature)o1;
	    SequenceFeature bs2=(SequenceFeature)o2;
	    // Starts 5 and 9 give -4, which puts the first feature ahead; a zero difference falls back
	    // to the ends.
	    int res=bs1.getStart()-bs2.getStart();
	    return (res==0)? (bs1.getEnd()-bs2.getEnd()) : res;
	}

ItemIndexOrder(FeatureList x, FeatureRecordTag tag)
{
    this(x);
}
    }
