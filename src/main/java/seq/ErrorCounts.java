package seq;

/**
 * The problems of the sequence files about to be aligned: files flagged as
 * unreadable or ambiguous, and files marked as in conflict.
 */
class ErrorCounts {
	final AlignmentPreflight owner;
	int errorCount;
	int fileErrorCount;
	int conflictCount;

	ErrorCounts(AlignmentPreflight owner, ItemList files) {
		this.owner = owner;
		for (Sequence s : files) {
			if (s.isFlagged())
				fileErrorCount++;
			else if (s.isMarked())
				conflictCount++;
		}
		errorCount = fileErrorCount + conflictCount;
	}
}
