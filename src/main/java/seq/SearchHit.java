package seq;

/** A match of the search text in one sequence, in aligned residue indexes. */
class SearchHit {

	final SearchCommand command;
	private final Sequence sequence;
	private final int startIndex;
	private final int endIndex;
	private final boolean reverse;

	SearchHit(SearchCommand command, Sequence sequence, int startIndex, int endIndex, boolean reverse) {
		this.command = command;
		this.sequence = sequence;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.reverse = reverse;
	}

	static Sequence sequenceOf(SearchHit hit) {
		return hit.sequence;
	}

	/** Column of the first residue of the hit in the alignment. */
	int getPosition() {
		return sequence.getOffset() + startIndex;
	}

	/** Column of the last residue of the hit in the alignment. */
	int getAlignedLength() {
		return sequence.getOffset() + endIndex;
	}

	int getStartIndex() {
		return startIndex;
	}

	int getEndIndex() {
		return endIndex;
	}

	boolean isReverse() {
		return reverse;
	}
}
