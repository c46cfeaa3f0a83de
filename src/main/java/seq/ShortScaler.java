package seq;

/**
 * Scales blocks of 16-bit samples, read as unsigned, so that the largest of
 * the block fits under the maximum value; the results are held between the
 * minimum and the maximum value.
 */
public class ShortScaler {

	int maxValue = Short.MAX_VALUE;

	int minValue = Short.MIN_VALUE;

	/** Scales the four arrays together, in place, by one factor. */
	public void blockScaleShortsSaturated(short[] a, short[] b, short[] c, short[] d) {
		short[][] block = { a, b, c, d };
		int max = 0;
		for (short[] data : block)
			for (short v : data)
				max = Math.max(max, v & 0xffff);
		double factor = max > maxValue ? (double) maxValue / max : 1.0;
		for (short[] data : block)
			for (int i = 0; i < data.length; i++) {
				long scaled = Math.round((data[i] & 0xffff) * factor);
				data[i] = (short) Math.max(minValue, Math.min(maxValue, scaled));
			}
	}
}
