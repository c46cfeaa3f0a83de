package seq;

/** The selection shown by a sequence table: the alignment whose rows are selected. */
class SelectionModel2 {
	Sequence2 srcSeq;

	SelectionModel2(Sequence2 srcSeq) {
		this.srcSeq = srcSeq;
	}
}
