package seq;

/** The frame in which a sequence lines up best with the reference of an alignment job, and its column counts. */
class AlignmentOutcome {

	final AlignmentJob owner;
	final int line;
	final ColumnCounts match;

	AlignmentOutcome(AlignmentJob owner, int line, ColumnCounts match) {
		this.owner = owner;
		this.line = line;
		this.match = match;
	}
}
