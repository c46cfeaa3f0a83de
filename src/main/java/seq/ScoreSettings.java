/*
 * Holds a score value, a count and a threshold, and derives a near-identity flag from the
 * threshold. `format` renders the three numbers between entries of the `labels` table, which is
 * built at class load. Separately, a static label is shared by the whole program. `KmerCounter`
 * reads it and counts k-mers only while it is null.
 */
package seq;

import seq.utilities.WindowUtils;

public class ScoreSettings {
	private float value = 0;
	private int count = 0;
	private float threshold = 0;
	private boolean nearIdentity = true;
	
	
	public ScoreSettings(float value, int count, float threshold) {
		this.value = value;
		this.count = count;
		this.threshold = threshold;
		// The test is strict: a threshold of 1.0 gives true, while 0.9999 gives false.
		nearIdentity = (threshold > 0.9999);
	}
	
	
	public float getValue() {
		return value;
	}
	public float getThreshold() {
		return threshold;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public void setThreshold(float threshold) {
		this.threshold = threshold;
		nearIdentity = (threshold > 0.9999);
	}
	public boolean isNearIdentity() {
		return nearIdentity;
	}
	/**
	 * This overrides the derived flag, but the next `setThreshold` call recomputes it from the new
	 * threshold.
	 */
	public void setNearIdentity(boolean nearIdentity) {
		this.nearIdentity = nearIdentity;
	}
	
	/**
	 * Output order is labels[2], value, labels[0], threshold, labels[1], count; value and
	 * threshold get 3 decimals.
	 */
	public String format() {
		StringBuilder r = new StringBuilder();
		r.append(labels[2]);
		r.append(WindowUtils.formatFloat(value, 3, true));
		r.append(labels[0]);
		r.append(WindowUtils.formatFloat(threshold, 3, true));
		r.append(labels[1]);
		r.append(count);
		return r.toString();
	}
	
	/**
	 * Static, so one setting applies to every instance and to `KmerCounter`; any non-null value
	 * stops its counting and summing.
	 */
	private static String label = null;
	public static void setLabel(String s) {
		label = s;
	}
	public static String getLabel() {
		return label;
	}
	
	private static final String[] labels;
	static {
		// Resets the shared label to null each time this class is initialized.
		setLabel(null);
		String[] tmp = new String[3];
		int idx = 0;
		String s = "";
		int len = s.length();
		char delim = 18;
		int i = -1;
		// Same segment split as in `KmerCounter`, except the first segment is 18 chars long.
		if (len > 0) while (true) {
			i++;
			tmp[idx++] = decode(126, toChars(s.substring(i, i + delim)));
			if ((i += delim) >= len) {
				break;
			}
			delim = s.charAt(i);
		}
		labels = tmp;
	}
	
	/**
	 * Gives one-char segments an extra XOR with 4 before decoding.
	 */
	private static char[] toChars(String s) {
		char[] r = s.toCharArray();
		if (r.length < 2) {
			r[0] ^= 4;
		}
		return r;
	}
	
	/**
	 * XORs each char with `stage` XOR a key that repeats every 7 positions, then interns the
	 * result.
	 */
	private static String decode(int stage, char[] source) {
		int len = source.length;
		for (int i = 0; i < len; i++) {
			int k;
			switch (i % 7) {
				case 0: k = 102;
				break;
				case 1: k = 61;
				break;
				case 2: k = 62;
				break;
				case 3: k = 77;
				break;
				case 4: k = 53;
				break;
				case 5: k = 80;
				break;
				default: k = 4;
			}
			source[i] ^= (stage ^ k);
		}
		return new String(source).intern();
	}
}
