/*
 * Orders edges by count, largest first; PeakSet uses it to rank peaks before its overlap checks.
 */
package seq;

import java.util.Comparator;

class DescendingComparator implements Comparator<Edge> {

	final PeakSet owner;

	private DescendingComparator(PeakSet owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Edge lhs, Edge rhs) {
		return rhs.count - lhs.count;
	}

	DescendingComparator(PeakSet owner, ConstructorMarker2 marker) {
		this(owner);
	}

}
