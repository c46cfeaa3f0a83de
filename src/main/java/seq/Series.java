package seq;

import java.text.DecimalFormat;
import java.util.Vector;

public class Series extends Vector<CandidateSet> {

	private static DecimalFormat formatter;

	private int maxIndex;
	private int[] defaults = {};
	private int[] indices;

	public Series(int size) {
		super(size);
	}

	public void analyze() {
		maxIndex = findCutoff();
		indices = averageValues(1, maxIndex);
		selectBest();
	}

	private void selectBest() {
		double[] averages = new double[4];
		for (int i = 0; i <= maxIndex; i++) {
			CandidateSet set = elementAt(i);
			for (int j = 0; j < 4; j++) {
				averages[j] += set.getCandidate(j).error;
			}
		}
		for (int j = 0; j < 4; j++) {
			averages[j] /= (maxIndex + 1);
		}
		int maxIndex = 0;
		double maxValue = averages[maxIndex];
		for (int i = 1; i < 4; i++) {
			if (averages[i] < averages[maxIndex]) {
				maxIndex = i;
			}
		}
		for (CandidateSet set : this) {
			if (set.bestIndex != maxIndex) {
				ShiftScore newBest = set.getCandidate(maxIndex);
				newBest.error = set.getBest().error; // copy the score value
				newBest.shift = CandidateSet.mappingOf(set)[maxIndex]; // copy the mapping
				set.bestIndex = maxIndex;
			}
		}
	}

	/**
	 * Compute the average offset of each mapping entry from the first one,
	 * across the candidates from startIndex to stopIndex, inclusive, counting
	 * only scores within the threshold.
	 * 
	 * If only 1 (or 0) values are available, use the default.
	 */
	private int[] averageValues(int startIndex, int stopIndex) {
		int[] averages = new int[4];
		int[] counts = new int[4];
		for (int i = startIndex; i <= stopIndex; i++) {
			int[] mapping = CandidateSet.mappingOf(elementAt(i));
			for (int j = 0; j < 4; j++) {
				double dScore = elementAt(i).getCandidate(j).error;
				boolean realScore = dScore <= 0.36;
				if (realScore) {
					averages[j] += mapping[j] - mapping[0];
					counts[j]++;
				}
			}
		}
		for (int j = 0; j < 4; j++) {
			if (counts[j] > 1) {
				averages[j] = Math.round(averages[j] / counts[j]);
			} else {
				averages[j] = defaults[j];
			}
		}
		return averages;
	}

	/**
	 * Find cutoff.
	 * 
	 * @return maxIndex, the index of the last valid candidate set.
	 */
	private int findCutoff() {
		int maxIndex = 0;
		for (int i = 1; i < size(); i++) {
			int exceeds = elementAt(i).getBest().error <= 0.36 ? 0 : 1;
			if (exceeds > 0) {
				break;
			}
			maxIndex = i;
		}
		return maxIndex;
	}

	public void validate() throws AlignmentException2 {
		// average the trimmed means of up to the first 4 candidate sets
		double sum = 0;
		int cutoff = Math.min(4, size());
		for (int i = 0; i < cutoff; i++) {
			sum += elementAt(i).trimmedMean(2);
		}
		double value = sum / cutoff;
		if (value > 0.36) {
			throw new AlignmentException2(strings[1] + value);
		}
	}

	public int[] getIndices() {
		return indices;
	}

	private static char[] prepare(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x59;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 54;
				break;
			case 1:
				mask = 34;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 85;
				break;
			case 4:
				mask = 120;
				break;
			case 5:
				mask = 95;
				break;
			default:
				mask = 89;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char count = '\u0007';
		int position = -1;
		if (length > 0) while (true) {
			position++;
			String value = decode(54, prepare(encoded.substring(position, position + count)));
			decoded[index++] = value;
			if ((position += count) >= length) {
				break;
			}
			count = encoded.charAt(position);
		}
		strings = decoded;
		formatter = strings[0] == null ? null : new DecimalFormat(strings[0]);
	}
}
