package seq;

/** Two neighbouring cells of a pileup channel and the ratio of the weaker one's intensity to the stronger. */
class Pair {

	final ReadPileup owner;
	private Cell first;
	private Cell second;
	double ratio;

	Pair(ReadPileup owner, Cell first, Cell second, double ratio) {
		this.owner = owner;
		this.first = first;
		this.second = second;
		this.ratio = ratio;
	}

	/** @return the weaker cell of the pair */
	Cell getCell() {
		return first.getIntensity() < second.getIntensity() ? first : second;
	}

	static void release(Pair pair) {
		pair.first = null;
		pair.second = null;
	}
}
