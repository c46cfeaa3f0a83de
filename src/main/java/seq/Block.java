package seq;

/** A stretch of a trace that the base caller scans on its own, with the peak spacing estimated for it. */
class Block {

	final BaseCaller owner;
	int start;
	int end;
	int estimate;

	Block(BaseCaller owner) {
		this.owner = owner;
	}
}
