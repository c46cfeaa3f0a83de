package seq;

/** A phase at which a trace correlates with a periodic peak pattern, and how well (higher is better). */
class PeakCandidate {

	final SpectrumAligner owner;
	final int phase;
	final double score;
	double period;

	PeakCandidate(SpectrumAligner owner, int phase, double score) {
		this.owner = owner;
		this.phase = phase;
		this.score = score;
	}

	boolean isBetterThan(PeakCandidate other) {
		return score > other.score;
	}
}
