package seq;

/**
 * A peak found in one channel of a trace: where it lies (scan position, plus the shift applied when the trace
 * is stretched), its span (width and template kind), how strong it is (weight, profile value) and how well the
 * template fitted it (score).
 */
class Cell implements Cloneable {

	private int position;
	private int shift;
	private int width;
	private byte kind;
	private double weight;
	private double value;
	private double score;
	private char base;

	Cell() {
	}

	Cell(int position, int width, byte kind, double weight, double score) {
		this.position = position;
		this.width = width;
		this.kind = kind;
		setWeight(weight);
		this.score = score;
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	/** The slot of the cell in a profile: its scan position. */
	int getIndex() {
		return position;
	}

	int getStart() {
		return position;
	}

	int getShift() {
		return shift;
	}

	void setShift(int shift) {
		this.shift = shift;
	}

	/** Scan position after stretching. */
	int getFrequency() {
		return position + shift;
	}

	double getOffset() {
		return position + shift;
	}

	int getWidth() {
		return width;
	}

	void setLength(int width) {
		this.width = width;
	}

	byte getKind() {
		return kind;
	}

	char getBase() {
		return base;
	}

	void setBase(char base) {
		this.base = base;
	}

	double getWeight() {
		return weight;
	}

	/** Sets the peak's weight, which is also its value until the profile changes it. */
	void setWeight(double weight) {
		this.weight = weight;
		this.value = weight;
	}

	double getIntensity() {
		return weight;
	}

	double getValue() {
		return value;
	}

	void setValue(double value) {
		this.value = value;
	}

	double getScore() {
		return score;
	}

	boolean isValid() {
		return weight > 0;
	}

	boolean isReliable() {
		return score > 1000.0;
	}

	boolean isBetterThan(Cell other) {
		if (other == null) return true;
		if (score != other.score) return score > other.score;
		return value > other.value;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
