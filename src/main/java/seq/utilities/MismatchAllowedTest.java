/*
 * Checks DegenerateMotifFinder.find against a fixed grid of six sequences and six patterns,
 * forward and reverse-complemented. setUp builds the arrays and their reverse complements. Each
 * test picks a pattern array, a sequence array and a reverse flag, then calls checkMatches once
 * for every mismatch count from zero to five. checkMatches expects a score of 10 for sequences
 * whose index lies within that many positions of the pattern's index and -1 for all others, and
 * fails with a message giving the indices, both scores, the sequence and the pattern.
 */
package seq.utilities;

import junit.framework.Assert;

import seq.BaseTestCase;

public class MismatchAllowedTest extends BaseTestCase {
	DegenerateMotifFinder matcher = new DegenerateMotifFinder();
	private String[] sequences;
	private String[] encodedSequences;
	private String[] patterns;
	private String[] encodedPatterns;
	private boolean reverse;
	private int score;
	private int expected;
	/**
	 * Stays 0 and is passed as the third argument of every find call.
	 */
	private int maxMismatch = 0;
	private int startIndex = 0;
	private final int defaultLimit = 10;
	private final int noMatch = -1;

	protected void setUp() {
		logOncePerClass(strings[13]);
		
		// Sequence i and pattern i are paired by index, which is what the window in checkMatches
		// depends on.
		sequences = new String[] { strings[9], strings[0], strings[10], strings[2], strings[24], strings[18] };
		
		encodedSequences = new String[sequences.length];
		for (int i = 0; i < sequences.length; i++) {
			// Reverse-complemented copies used by the tests that search the other strand.
			encodedSequences[i] = NucleotideUtils.reverseComplement(sequences[i]);
		}
		patterns = new String[] { strings[3], strings[12], strings[25], strings[16], strings[6], strings[11] };
		encodedPatterns = new String[patterns.length];
		for (int i = 0; i < patterns.length; i++) {
			encodedPatterns[i] = NucleotideUtils.reverseComplement(patterns[i]);
		}
	}
	/**
	 * Test matching patterns on forward strand.
	 */
	public void testFindForwardMismatchAllowed() {
		
		reportError(strings[17]);
		reverse = false;

		for (int i = 0; i < sequences.length; i++) {
			checkMatches(patterns, sequences, reverse, i);
		}
	}
	/**
	 * Test matching rev-comp patterns on reverse strand.
	 */
	public void testFindReverseMismatchAllowed() {
		
		reportError(strings[22]);
		// Both inputs are reverse-complemented here, and the search still runs with reverse false.
		reverse = false;

		for (int i = 0; i < sequences.length; i++) {
			checkMatches(encodedPatterns, encodedSequences, reverse, i);
		}
	}
	/**
	 * Test matching patterns on reverse strand.
	 */
	public void testFindInReverseMismatchAllowed() {
		
		reportError(strings[21]);
    	// Plain patterns are searched in reverse-complemented sequences with reverse set.
    	reverse = true;

		for (int i = 0; i < sequences.length; i++) {
			checkMatches(patterns, encodedSequences, reverse, i);
		}
	}
	/**
	 * Test matching rev-comp patterns on forward strand.
	 */
	public void testFindInReverse2MismatchAllowed() {
		
		reportError(strings[23]);
		reverse = true;

		for (int i = 0; i < sequences.length; i++) {
			checkMatches(encodedPatterns, sequences, reverse, i);
		}
	}
	/**
	 * Test matching patterns.
	 */
	private void checkMatches(String[] patterns, String[] sequences, boolean reverse, int mismatches) {
		
		for (int i = 0; i < patterns.length; i++) {

			// Only sequences whose index lies in this window are expected to match
			int lowerLimit = Math.max(0, (i - mismatches));
			int upperLimit = Math.min(sequences.length - 1, (i + mismatches));

			for (int j = 0; j < sequences.length; j++) {

				// Uses the field this.reverse rather than the parameter; each test sets the field
				// to the same value before calling.
				score  = matcher.find(sequences[j], patterns[i], maxMismatch, this.reverse, mismatches);

				if (j >= lowerLimit && j <= upperLimit)
					expected = defaultLimit;
				else
					expected = noMatch;
				
				String msg = strings[8] + mismatches + 
							 strings[4] + i + 
							 strings[20] + j + 
							 strings[14] + expected + 
							 strings[1] + score + strings[7] +
							 sequences[j] + strings[19];
				for (int k = 0; k < score; k++) {
					msg += "" + ((k == 0 || k == score) ? "" : "");
				}
				// Chosen from the matcher's state after this find call.
				if (matcher.isReversed()) {
					msg += patterns[i]; // Display the pattern used for the match
				} else {
					msg += NucleotideUtils.reverseComplement(patterns[i]) + strings[15]; // Display the reverse complement form of forward pattern
				}				
				// The first score that differs from the expectation ends the test.
				Assert.assertTrue(strings[5] + msg, score == expected);
			}
		}
	}
//------------------------------------------------------------------------
	private static final String[] strings;
	static {
		String[] decodedStrings = new String[26];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '(';
		int pos = -1;
		if (packedLength > 0) outer:
		while (true) {
			int key = 38;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decodedStrings[index++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decodedStrings[index++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '(';
					pos = -1;
					break;
				}
				key = 50;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decodedStrings;
	}
   //------------------------------------------------------------------------
	private static char[] toChars(String s) {
		char[] _ca = s.toCharArray();
		if (_ca.length < 2) _ca[0] ^= 'e';
		return _ca;
	}
   //------------------------------------------------------------------------
	private static String decode(int key, char[] ca) {
		for (int k = 0; k < ca.length; k++) {
			int mask;
			switch (k % 7) {
			case 0: mask = 96; break;
			case 1: mask = 126; break;
			case 2: mask = 44; break;
			case 3: mask = 17; break;
			case 4: mask = 21; break;
			case 5: mask = 10; break;
			default: mask = 101; break;
			}
			// XOR with key ^ mask, the mask cycling over seven values by position.
			ca[k] = (char) (ca[k] ^ (key ^ mask));
		}
		return new String(ca).intern();
	}
}
