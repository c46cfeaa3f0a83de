package seq;

/**
 * Looks for the poorly determined parts of a sequence: counts the residues that lie in a window where the share of
 * residues that are no plain base (ambiguity codes, N, X) is above the threshold.
 */
class SequenceDecoder {

	private static final int WINDOW = 20;

	private double threshold = 0.1;

	void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	DecodeResult analyze(String residues) {
		int length = residues.length();
		boolean[] unclear = new boolean[length];
		for (int i = 0; i < length; i++) {
			switch (Character.toUpperCase(residues.charAt(i))) {
			case 'A':
			case 'C':
			case 'G':
			case 'T':
			case 'U':
			case '-':
				break;
			default:
				unclear[i] = true;
			}
		}
		int span = Math.min(WINDOW, length);
		int inWindow = 0;
		int counted = 0;
		int lastCounted = -1;
		for (int i = 0; i < length; i++) {
			if (unclear[i])
				inWindow++;
			if (i >= span && unclear[i - span])
				inWindow--;
			if (i >= span - 1 && inWindow > threshold * span) {
				// count the residues of this window not counted with an earlier one
				int from = Math.max(i - span + 1, lastCounted + 1);
				counted += i - from + 1;
				lastCounted = i;
			}
		}
		return new DecodeResult(length, counted);
	}
}
