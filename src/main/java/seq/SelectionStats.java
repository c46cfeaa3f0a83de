package seq;

/** The counts an AnalysisAction gathers over the sequences it checks: how many sequences, and how many residues the decoder counted in them. */
class SelectionStats {

	final AnalysisAction owner;

	/** The number of sequences checked. */
	int count;

	/** The residues counted in them, all together. */
	double total;

	private SelectionStats(AnalysisAction owner) {
		this.owner = owner;
	}

	SelectionStats(AnalysisAction owner, ConstructorMarker marker) {
		this(owner);
	}

	/** Adds what the decoder found in one sequence. */
	static void accumulate(SelectionStats stats, Sequence sequence, DecodeResult result) {
		stats.count++;
		stats.total += result.getCount();
	}
}
