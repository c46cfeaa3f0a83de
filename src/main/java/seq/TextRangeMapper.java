/*
 * Aligns a query against a reference with a seeded local aligner, then rewrites a feature's raw
 * start and end through that alignment. The constructor tries both the query and its reverse
 * complement and keeps the better score, or the forward hit in strict mode. It marks the mapper
 * invalid below 70 identity. mapRange rejects ranges lying outside the alignment or covering only
 * '&' gap positions, moves each end off such positions, converts it through the gap tables, and
 * mirrors it for a reverse hit.
 */
package seq;

import seq.utilities.NucleotideUtils;

public class TextRangeMapper {

	private boolean valid = true;
	private Alignment4 alignResult;
	private boolean inverted;
	/**
	 * The chosen alignment's end1 minus start1, subtracted from gapped indices before they index
	 * seq2.
	 */
	private int offset;
	private Alignment5 seqEnds;
	private Alignment5 invEnds;
	/**
	 * Query length, used to mirror positions when the reverse complement won.
	 */
	private int length;

	public TextRangeMapper(String ref, String query) {
		boolean strict = SequenceFeature.isStrictMode();
        length = query.length();
		SeqAligner aligner = createAligner(ref);
        Alignment4 forward = alignText(aligner, ref, query);
        boolean legacy = strict;
        Alignment4 hit = alignText(aligner, ref, NucleotideUtils.reverseComplement(query));
        int score1 = forward == null ? -1 : forward.getScore();
        int score2 = hit == null ? -1 : hit.getScore();
        // Ties go to the forward strand, and a null alignment scores -1. In strict mode, a
        // higher-scoring reverse hit is still discarded.
        if (score2 > score1) {
			alignResult = hit;
        	inverted = true;
        	if (legacy) {
    			alignResult = forward;
    			inverted = false;
        	}
		}
		else {
	        alignResult = forward;
	        inverted = false;
		}
        if (alignResult == null || alignResult.getIdentity() < 70) {
        	valid = false;
		}
        // With no alignment the gap tables stay null, but valid is already false, so mapRange
        // throws before it uses them.
        if (alignResult == null) {
        	return;
        }

        String matchSeq = alignResult.getSeq1();
        String ruler = alignResult.getSeq2();

    	seqEnds = new Alignment5(matchSeq.getBytes(), '&');
    	invEnds = new Alignment5(ruler.getBytes(), '&');
        offset = alignResult.getEnd1() - alignResult.getStart1();
    }

	private Alignment4 alignText(SeqAligner aligner, String ref, String query) {
		return aligner.search(query.getBytes());
	}

	private SeqAligner createAligner(String ref) {
		final int WORD_SIZE = 14;
		int threshold = 50;
		AlignParams scorer = new AlignParams();
		scorer.setLocal(true);
		SeqAligner aligner = new SeqAligner(ref.getBytes());
		aligner.setWordSize(WORD_SIZE);
		aligner.setThreshold(threshold);
		aligner.setScorer(scorer);
		return aligner;
	}

	/**
	 * Messages come from the string table: entry 1 for an invalid mapper, 0 for an undefined
	 * feature, and 3 for a range on gap positions.
	 */
	public void mapRange(SequenceFeature feat) throws AlignmentException2 {
		if (!valid) throw new AlignmentException2(strings[1]);
		if (feat.isUndefined()) throw new AlignmentException2(strings[0] + feat.describe());
		int begin = feat.getRawStart();
		int closing = feat.getRawEnd();
		if (isInsideMarker(begin, closing)) throw new AlignmentException2(strings[3] + feat.describe());
		begin = findBoundary(begin, true);
		closing = findBoundary(closing, false);
		// For a reverse hit, both ends are mirrored and swapped so the start stays below the end.
		// With length 100, begin 10 and closing 20 become 79 and 89.
		if (inverted) {
			int wrkBegin = begin;
			int wrkClose = closing;
			begin = mirrorIndex(wrkClose, length);
			closing = mirrorIndex(wrkBegin, length);
		}
        feat.setRawStart(begin);
        feat.setRawEnd(closing);
	}

	int mirrorIndex(int i, int len) {
		return len - i - 1;
	}

	boolean isInsideMarker(int posA, int posB) {
		int frontA = toPrimaryIndex(posA);
		int backB = toPrimaryIndex(posB);
		boolean strict = SequenceFeature.isStrictMode();
		boolean legacy = strict;
		// A range lying wholly before or after this window counts as inside a marker and is
		// rejected.
		int baseStart = Math.max(0, offset);
		int baseEnd = offset + alignResult.getLength();
		if (backB < baseStart) return true;
		if (frontA > baseEnd) return true;
		frontA = Math.max(frontA, baseStart);
		backB = Math.min(backB, baseEnd);
		int midA = frontA;
		int midB = backB;
		if (offset > 0) {
			midA -= offset;
			midB -= offset;
		}
		String snippet = alignResult.getSeq2().substring(midA, midB + 1);
		// Outside legacy mode, the loop returns false at the first non-'&' char, so only an
		// all-'&' or empty snippet reaches the final true. In legacy mode, the low bit of the
		// first char decides.
		for (int j = 0; j < snippet.length(); j++) {
			char ch = snippet.charAt(j);
			if (legacy) return (ch & 1) != 0;
			if (ch != '&') return false;
			if (legacy) break;
		}
		char lastCh = 1;
		return (lastCh & 1) != 0;
	}

	int findBoundary(int i, boolean searchForward) throws AlignmentException2 {
		// With offset 0 and no gaps before i, pos equals i. A '&' there makes the scan shift pos,
		// and lookupEnd's result is then clamped to the range 0 to the alignment length.
		int pos = toPrimaryIndex(i) - offset;
		if (isMarkerAt(pos)) {
			pos = scanForMarker(pos, searchForward);
		}
		return Math.min(Math.max(invEnds. lookupEnd(pos), 0), alignResult.getLength());
	}

	private int scanForMarker(int start, boolean goForward) throws AlignmentException2 {
		String host = alignResult.getSeq2();
		boolean notStrict = SequenceFeature.isNotStrict();
		int temp = goForward ? 1 : -1;
		int temp2 = goForward ? host.length() : -1;
		// With isNotStrict true, start 5 going forward, '&' at 6 and 7 and none at 8, the scan
		// returns 8. Reaching the end of seq2, or -1 going backward, throws. When isNotStrict is
		// false, only the first step is checked.
		int result = start + temp;
		// in non-strict mode only the first position is tested and its marker flag is compared
		int found = result;
		while (result != temp2) {
			int marker = isMarkerAt(result) ? 1 : 0;
			if (!notStrict) {
				found = marker;
				break;
			}
			if (marker == 0) break;
			result += temp;
			found = result;
		}
		if (found == temp2) throw new AlignmentException2(strings[2]);
		return result;
	}

	private boolean isMarkerAt(int index) {
		String frame = alignResult.getSeq2();
		if (index >= 0 && index < frame.length()) {
			return frame. charAt(index) == '&';
		}
		return false;
	}

	/**
	 * Converts an ungapped position to a gapped one by adding the gaps that seqEnds counts before
	 * it.
	 */
	private int toPrimaryIndex(int i) {
		return i + seqEnds.gapsBeforeUngapped(i);
	}

	public boolean isValid() {
		return valid;
	}

	private static final String[] strings;
	static {
		// The first block uses seed 2 and a first token length of 28; the second uses seed 117 and
		// a first length of 49.
		String[] array = new String[4];
		int idx = 0;
		String encoded = "";
		int totalLen = encoded.length();
		char delim = 28;
		int pos = -1;
		int seed = 2;
		boolean secondPart = false;
		if (totalLen > 0) do {
			pos++;
			int partLen = delim;
			String token = encoded.substring(pos, pos + partLen);
			token = decrypt(seed, toXorChars(token));
			array[idx++] = token;
			pos += delim;
			if (pos < totalLen) {
				delim = encoded.charAt(pos);
				continue;
			}
			if (secondPart) break;
			// the remaining entries come from a second block with another seed
			secondPart = true;
			encoded = "";
			totalLen = encoded.length();
			delim = 49;
			pos = -1;
			seed = 117;
		} while (true);
		strings = array;
	}
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 62;
		return chars;
	}
	/**
	 * XORs each char in place with the seed mixed with one of seven constants, chosen by index mod
	 * 7, and interns the result.
	 */
	private static String decrypt(int s, char[] chars) {
		int len = chars.length;
		char[] target = chars;
		int seedVal = s;
		int i = 0;
		for (; len > i; i++) {
			char current = target[i];
			char c = current;
			int key = seedVal;
			switch (i % 7) {
			case 0: key ^= 55; break;
			case 1: key ^= 64; break;
			case 2: key ^= 14; break;
			case 3: key ^= 36; break;
			case 4: key ^= 42; break;
			case 5: key ^= 96; break;
			default: key ^= 62;
			}
			target[i] = (char)(c ^ key);
		}
		return new String(target).intern();
	}

}
