package seq;

/** An index node of a row kept on disk: it holds the position of its row in the store. */
class RecordNode extends Node2 {

	int recordSize;

	RecordNode(int index, String label, String description, double lowerBound, double upperBound) {
		super(index, label, description, lowerBound, upperBound);
	}
}
