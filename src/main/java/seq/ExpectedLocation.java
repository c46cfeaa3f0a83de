package seq;

/** A gapped index with the ungapped index it must map to. */
class ExpectedLocation {

	final LocationTest owner;

	final int gappedIndex;

	final int ungappedIndex;

	ExpectedLocation(LocationTest owner, int gappedIndex, int ungappedIndex) {
		this.owner = owner;
		this.gappedIndex = gappedIndex;
		this.ungappedIndex = ungappedIndex;
	}
}
