package seq;

/**
 * The far end of an edge of the index, with the edge's distance; ordered by
 * distance, then by sequence.
 */
class EdgeTarget implements Comparable<EdgeTarget> {
	final EdgeIndex owner;
	final Sequence target;
	final int distance;

	EdgeTarget(EdgeIndex owner, Sequence target, int distance) {
		this.owner = owner;
		this.target = target;
		this.distance = distance;
	}

	public int compareTo(EdgeTarget o) {
		if (distance != o.distance) {
			return distance < o.distance ? -1 : 1;
		}
		return target.compareTo(o.target);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EdgeTarget && compareTo((EdgeTarget) o) == 0;
	}

	@Override
	public int hashCode() {
		return target.hashCode() * 31 + distance;
	}
}
