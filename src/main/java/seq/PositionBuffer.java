package seq;

import java.util.Arrays;

/**
 * Histogram of positions: positions are added one by one, then finish() sorts them into the distinct
 * positions (values) and how often each occurred (counts). The extra counts start as the counts and may be
 * replaced, e.g. by smoothed counts.
 */
public class PositionBuffer {

	private int[] added = new int[64];
	private int count;
	private int[] values;
	private int[] counts;
	private int[] extra;

	/** Empties the buffer, expecting positions in a range of the given size. */
	public void reset(int range) {
		if (added.length < range) added = new int[Math.max(64, range)];
		count = 0;
		values = null;
		counts = null;
		extra = null;
	}

	public void add(int position) {
		if (count == added.length) added = Arrays.copyOf(added, count * 2);
		added[count++] = position;
	}

	public void finish() {
		int[] sorted = Arrays.copyOf(added, count);
		Arrays.sort(sorted);
		int n = 0;
		for (int i = 0; i < count; i++) {
			if (i == 0 || sorted[i] != sorted[i - 1]) n++;
		}
		values = new int[n];
		counts = new int[n];
		int k = -1;
		for (int i = 0; i < count; i++) {
			if (i == 0 || sorted[i] != sorted[i - 1]) values[++k] = sorted[i];
			counts[k]++;
		}
		extra = counts.clone();
	}

	/** @return the distinct positions, sorted */
	public int[] getValues() {
		return values;
	}

	public int[] getCounts() {
		return counts;
	}

	public int[] getExtra() {
		return extra;
	}

	public void setExtra(int[] extra) {
		this.extra = extra;
	}

	/** @return the number of positions added */
	public int getCount() {
		return count;
	}
}
