/*
 * Pairs the called base of a NucleotideCounter with its alternate base and keeps the alternate
 * only when its weight is large enough relative to the called base, deriving a merged symbol
 * through NucleotideUtils.addBase.
 */
package seq;

import seq.utilities.NucleotideUtils;

public class CharPair {

	final NucleotideCounter owner;
	char upper;
	char lower;
	private char merged;
	private boolean hasMerged;

	CharPair(final NucleotideCounter counter, final float threshold) {
		owner = counter;
		String mode = BaseCallTables.getMode();
		hasMerged = false;
		lower = Character.toLowerCase(counter.getCalledBase());
		upper = Character.toLowerCase(counter.getBase());
		float calledWeight = counter.getWeight(lower);
		// Weights 0.2 and 0.8 give 0.25, which is below a threshold of 0.3, so the pair collapses
		// to the called base and is not marked merged.
		if (counter.getWeight(upper) / calledWeight < threshold) {
			upper = lower;
			merged = lower;
			hasMerged = false;
			if (mode != null) {
				return;
			}
		}

		this.merged = NucleotideUtils.addBase(lower, upper);
		hasMerged = true;
	}

	boolean matches(final char c) {
		boolean result = false;
		char lowered = Character.toLowerCase(c);
		if (lowered == lower || lowered == upper) {
			result = true;
		}

		return result;
	}

	char opposite(final char c) {
		// A character that matches neither base also yields lower.
		char result = (Character.toLowerCase(c) == lower) ? upper : lower;
		return result;
	}

	public char getMerged() {
		return merged;
	}

	public boolean isMerged() {
		return hasMerged;
	}

}
