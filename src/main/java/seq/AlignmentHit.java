package seq;

/** A match found between two sequences, named by their ids. */
class AlignmentHit {

	final int firstId;
	final int secondId;

	AlignmentHit(int firstId, int secondId) {
		this.firstId = firstId;
		this.secondId = secondId;
	}
}
