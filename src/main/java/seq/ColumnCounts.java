package seq;

/** Columns of a frame that have at least one base (covered) and exactly one base (unambiguous). */
class ColumnCounts {

	final AlignmentJob owner;
	int covered;
	int unambiguous;

	ColumnCounts(AlignmentJob owner, Object tag) {
		this.owner = owner;
	}
}
