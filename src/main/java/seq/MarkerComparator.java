package seq;

import java.util.Comparator;

/** Orders the cells of a pileup by scan position (after stretching). */
class MarkerComparator implements Comparator<Cell> {

	final ReadPileup owner;

	MarkerComparator(ReadPileup owner, Object tag) {
		this.owner = owner;
	}

	@Override
	public int compare(Cell a, Cell b) {
		return Integer.compare(a.getFrequency(), b.getFrequency());
	}
}
