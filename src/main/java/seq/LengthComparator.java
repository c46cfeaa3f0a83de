/*
 * Orders Sequence objects longest first by returning b's length minus a's.
 */
package seq;

import java.util.Comparator;

class LengthComparator implements Comparator<Sequence> {
	final ItemList source;
	
	private LengthComparator(ItemList source) {
		super();
		this.source = source;
	}

	@Override
	public int compare(Sequence a, Sequence b) {
		// For lengths a = 5 and b = 3 this gives 3 - 5 = -2, so the longer a sorts first.
		return b.getLength() - a.getLength();
	}

	LengthComparator(ItemList source, ComparatorTag tag) {
		this(source);
	}
	
}
