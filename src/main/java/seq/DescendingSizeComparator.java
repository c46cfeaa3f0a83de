package seq;

import gnu.trove.list.array.TIntArrayList;

import java.util.Comparator;

/**
 * Orders integer lists by size, largest first, with null lists last.
 */
class DescendingSizeComparator implements Comparator<TIntArrayList> {
	DescendingSizeComparator(){
	}

	DescendingSizeComparator(ComparatorHost host){
		this();
	}
	
	@Override
	public int compare(TIntArrayList o1, TIntArrayList o2) {
		if (o2 == null) return(-1);
		if (o1 == null) return(1);
		return(o2.size()-o1.size());
	}

}
