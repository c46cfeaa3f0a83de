package seq;

/**
 * How well a stretch of the target trace, shifted and scaled, fits the reference: the score is the relative
 * difference, the penalty the part of it where the target is too high (lower is better for both). A new result
 * is the worst possible, with no shift found (-1).
 */
class ShiftResult {

	final SpectrumAligner owner;
	private int shift = -1;
	private double scale = 1.0;
	private double score = Double.MAX_VALUE;
	private double penalty = Double.MAX_VALUE;

	ShiftResult(SpectrumAligner owner) {
		this.owner = owner;
	}

	static int shiftOf(ShiftResult result) {
		return result.shift;
	}

	int getShift() {
		return shift;
	}

	void setShift(int shift) {
		this.shift = shift;
	}

	double getScale() {
		return scale;
	}

	void setScale(double scale) {
		this.scale = scale;
	}

	void setScore(double score) {
		this.score = score;
	}

	double getPenalty() {
		return penalty;
	}

	void setPenalty(double penalty) {
		this.penalty = penalty;
	}

	boolean isBetterThan(ShiftResult other) {
		return score < other.score;
	}
}
