package seq;

import seq.utilities.NucleotideUtils;

/** How many residues at the start and at the end of a copied sequence lie outside its edited version. */
class MatchOffsets {

	final AlignmentSession owner;
	int start;
	int end;

	MatchOffsets(AlignmentSession owner, Object marker) {
		this.owner = owner;
	}

	/** Widens the offsets to the residues of whole that lie in front of and behind part. */
	static void mergeInto(MatchOffsets offsets, Sequence part, Sequence whole) {
		String inner = new String(part.getBaseText());
		String outer = new String(whole.getBaseText());
		int at = outer.indexOf(inner);
		if (at < 0 && part.isReversed())
			at = outer.indexOf(NucleotideUtils.reverseComplement(inner));
		if (at < 0)
			return;
		offsets.start = Math.max(offsets.start, at);
		offsets.end = Math.max(offsets.end, outer.length() - at - inner.length());
	}
}
