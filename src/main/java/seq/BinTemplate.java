package seq;

/**
 * The shape of a trace peak of one width: kind 1 a narrow bell, kind 2 the broader bell of a wide read.
 * The weights run over the width, starting at the peak's start, with 1 at the top.
 */
class BinTemplate {
	final double[] weights;
	private final byte kind;
	private final int width;

	BinTemplate(byte kind, int width) {
		this.kind = kind;
		this.width = Math.max(width, 1);
		weights = new double[this.width];
		double centre = (this.width - 1) / 2.0;
		double sigma = Math.max(this.width / (kind == 2 ? 4.0 : 6.0), 0.5);
		for (int i = 0; i < this.width; i++) {
			double d = (i - centre) / sigma;
			weights[i] = Math.exp(-0.5 * d * d);
		}
	}

	static BinTemplate of(int width) {
		return new BinTemplate((byte) 1, width);
	}

	int getWidth() {
		return width;
	}

	byte getKind() {
		return kind;
	}

	/** Adds the peak, scaled by its weight and the given weight, to the trace (positions divided by the spacing). */
	void addTo(Cell span, short[] dst, double floor, double weight) {
		int first = (int) Math.round(span.getStart() / floor);
		for (int i = 0; i < width; i++) {
			int at = first + i;
			if (at < 0 || at >= dst.length)
				continue;
			int value = dst[at] + (int) Math.round(span.getWeight() * weight * weights[i]);
			dst[at] = (short) Math.min(value, Short.MAX_VALUE);
		}
	}

	/** Adds the peak, scaled by its weight, into the row shifted by the offset; false when it falls outside. */
	boolean matches(Cell c, int[] row, int offset) {
		int first = c.getFrequency() + offset;
		if (first < 0 || first + width > row.length)
			return false;
		for (int i = 0; i < width; i++)
			row[first + i] += (int) Math.round(c.getWeight() * weights[i]);
		return true;
	}

	/**
	 * Fits the template to the trace at the given start: the weight is the least-squares height, the score
	 * that height times the correlation of shape and trace. Null where the template does not fit in.
	 */
	Cell candidateAt(short[] trace, int index) {
		if (index < 0 || index + width > trace.length)
			return null;
		double sw = 0, st = 0, stt = 0, swt = 0, sww = 0;
		for (int i = 0; i < width; i++) {
			double t = trace[index + i], w = weights[i];
			sw += w;
			st += t;
			stt += t * t;
			swt += w * t;
			sww += w * w;
		}
		double height = swt / sww;
		if (height <= 0)
			return null;
		double cov = swt - sw * st / width;
		double varW = sww - sw * sw / width, varT = stt - st * st / width;
		double r = varW > 0 && varT > 0 ? cov / Math.sqrt(varW * varT) : 0;
		return new Cell(index, width, kind, height, height * Math.max(r, 0));
	}
}
