package seq;

import java.util.Comparator;

class PairComparator implements Comparator<SeqPair> {
	final Clusterer owner;
	PairComparator(Clusterer pparent) {owner=pparent;}
	/**
	 * Compares two pairs of alignments. Pairs with more shared sequences come
	 * first; pairs with equal shared counts are ordered by the reverse of their
	 * natural order.
	 */
	public int compare(SeqPair s1, SeqPair s2) {
		int res=s2.shared-s1.shared;
		if (res==0) res=s2.compareTo(s1);
		return res;
	}	
}
