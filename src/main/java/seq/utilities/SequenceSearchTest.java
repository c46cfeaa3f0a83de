/*
 * Tests DegenerateMotifFinder.find by running it on fixed strings and asserting the index it
 * returns: 6 or 29 for a hit, -1 for none. The loop tests vary one argument over an array while
 * holding the other fixed, and every call passes a start position of 0 and flags of 0. All test
 * strings, log text and assertion messages come from the DO_NOT_USE table, which a static
 * initializer builds when the class loads. setUp copies entries from that table into the fields
 * before each test.
 */
package seq.utilities;

import junit.framework.Assert;

import seq.BaseTestCase;

public class SequenceSearchTest extends BaseTestCase {
	/**
	 * One finder serves all calls in a test; under JUnit 3 each test method runs on its own
	 * instance, so each test gets its own finder.
	 */
	DegenerateMotifFinder finder = new DegenerateMotifFinder();

	private String sequence; // String to be searched
	private String[] primerFragments; // Each fragment holds a primer starting at forwardHitIndex
	private String[] candidatePatterns;
	private String degeneratePrimer;
	private String[] degeneratePrimers;
	private String[] nonDegeneratePrimers;
	private String missingPattern;
	private String searchText;
	private String reverseSearchText;
	private int startPos =0;
	private int foundIndex;
	private int expectedIndex;
	/**
	 * Serves both as the index a forward hit must report and as the offset where
	 * testFindDegenerate1 and testFindDegenerate3 cut their piece out of each fragment.
	 */
	private final int forwardHitIndex = 6;
	private final int reverseHitIndex = 29;
	private final int notFoundIndex = -1;
	private int flags=0;
	private boolean reverse;

	/**
	 * Runs before every test method, so a test that changes these fields cannot affect another
	 * test.
	 */
	@Override
	protected void setUp() {
		logOncePerClass(DO_NOT_USE[53]); 
		sequence = DO_NOT_USE[26];
		primerFragments = new String[]{DO_NOT_USE[21],DO_NOT_USE[55],DO_NOT_USE[54],DO_NOT_USE[75],DO_NOT_USE[36],DO_NOT_USE[31],DO_NOT_USE[43],DO_NOT_USE[17],DO_NOT_USE[7],DO_NOT_USE[8],DO_NOT_USE[59]}; 
		candidatePatterns = new String[]{DO_NOT_USE[67],DO_NOT_USE[64],DO_NOT_USE[10],DO_NOT_USE[29],DO_NOT_USE[1],DO_NOT_USE[62],DO_NOT_USE[9],DO_NOT_USE[35],DO_NOT_USE[87],DO_NOT_USE[40]}; 
		degeneratePrimer = DO_NOT_USE[19]; 
		missingPattern = DO_NOT_USE[60]; 
		searchText = DO_NOT_USE[0]; 
		degeneratePrimers = new String[]{DO_NOT_USE[34],DO_NOT_USE[74],DO_NOT_USE[82],DO_NOT_USE[13],DO_NOT_USE[86],DO_NOT_USE[22],DO_NOT_USE[37],DO_NOT_USE[76],DO_NOT_USE[30],DO_NOT_USE[32],DO_NOT_USE[49],DO_NOT_USE[4],DO_NOT_USE[56],DO_NOT_USE[72]}; 
		nonDegeneratePrimers = new String[]{DO_NOT_USE[27],DO_NOT_USE[61],DO_NOT_USE[12],DO_NOT_USE[41],DO_NOT_USE[78],DO_NOT_USE[66],DO_NOT_USE[20],DO_NOT_USE[46],DO_NOT_USE[47],DO_NOT_USE[28]}; 
		reverseSearchText = DO_NOT_USE[5]; 
	}

	public void testFindForward() {
		reportError(DO_NOT_USE[18]);
		reverse = false;
		foundIndex = finder.find(sequence, searchText, startPos, reverse, flags);
		logInfo(DO_NOT_USE[23]+foundIndex);
		expectedIndex = forwardHitIndex;
		Assert.assertTrue(foundIndex == expectedIndex);
	}
	
	/**
	 * Uses degeneratePrimer as the first argument and searchText as the second, with reverse set,
	 * and expects index 29 rather than 6.
	 */
	public void testFindInReverse() {
		reportError(DO_NOT_USE[81]);
		reverse = true;
		foundIndex = finder.find(degeneratePrimer, searchText, startPos, reverse, flags);
		logInfo(DO_NOT_USE[83]+foundIndex);
		expectedIndex = reverseHitIndex;
		Assert.assertTrue(foundIndex == expectedIndex);
	}
	
	public void testDontFindForward() {
		reportError(DO_NOT_USE[79]);
		reverse = false;
		foundIndex = finder.find(missingPattern, searchText, startPos, reverse, flags);
		logInfo(DO_NOT_USE[68]+foundIndex);
		expectedIndex = notFoundIndex;
		Assert.assertTrue(DO_NOT_USE[69], foundIndex == expectedIndex);
	}
	
	/**
	 * reverse is false here, so this searches reverseSearchText forward and expects -1.
	 * testFindReverse makes the same call with reverse true and expects 6.
	 */
	public void testDontFindReverse() {
		reportError(DO_NOT_USE[77]);
		reverse = false;
		foundIndex = finder.find(sequence, reverseSearchText, startPos, reverse, flags);
		logInfo(DO_NOT_USE[45]+foundIndex);
		expectedIndex = notFoundIndex;
		Assert.assertTrue(DO_NOT_USE[2], foundIndex == expectedIndex);
	}
	
	public void testFindReverse() {
		reportError(DO_NOT_USE[81]);
		reverse = true;
		foundIndex = finder.find(sequence, reverseSearchText, startPos, reverse, flags);
		logInfo(DO_NOT_USE[83]+foundIndex);
		expectedIndex = forwardHitIndex;
		Assert.assertTrue(DO_NOT_USE[65], foundIndex == expectedIndex);
	}
	
	public void testFindDegeneratePrimer1() {
		// When getTrap() returns null, the break at the bottom of the loop stops it after entry 0,
		// so only the first primer is asserted.
		int[] trapState = ObservableSubject.getTrap();
		reportError(DO_NOT_USE[3]);
		reverse = false;
		expectedIndex = forwardHitIndex;
		for( int i=0; i < degeneratePrimers.length; i++) {
			foundIndex = finder.find(sequence, degeneratePrimers[i], startPos, reverse, flags);
			logInfo(DO_NOT_USE[44]+i+DO_NOT_USE[70]+foundIndex);
			Assert.assertTrue(DO_NOT_USE[73]+i+DO_NOT_USE[15]+degeneratePrimers[i]+DO_NOT_USE[57], foundIndex == expectedIndex);
			if (trapState == null) break;
		}
	}
	
	public void testFindDegeneratePrimer2() {
		reportError(DO_NOT_USE[6]);
		int[] trapState = ObservableSubject.getTrap();
		reverse = false;
		expectedIndex = notFoundIndex;
		for( int i=0; i < nonDegeneratePrimers.length; i++) {
			foundIndex = finder.find(sequence, nonDegeneratePrimers[i], startPos, reverse, flags);
			logInfo(DO_NOT_USE[51]+i+DO_NOT_USE[70]+foundIndex);
			Assert.assertTrue(DO_NOT_USE[38]+i+DO_NOT_USE[15]+nonDegeneratePrimers[i]+DO_NOT_USE[57], foundIndex == expectedIndex);
			if (trapState == null) break;
		}
	}
	
	/**
	 * Passes each degenerate primer as the second argument against degeneratePrimer, with reverse
	 * set, and expects 29 for every entry.
	 */
	public void testFindDegeneratePrimer3() {
		int[] trapState = ObservableSubject.getTrap();
		reportError(DO_NOT_USE[63]);
		reverse = true;
		expectedIndex = reverseHitIndex;
		for( int i=0; i < degeneratePrimers.length; i++) {
			foundIndex = finder.find(degeneratePrimer, degeneratePrimers[i], startPos, reverse, flags);
			logInfo(DO_NOT_USE[50]+i+DO_NOT_USE[70]+foundIndex);
			Assert.assertTrue(DO_NOT_USE[73]+i+DO_NOT_USE[15]+degeneratePrimers[i]+DO_NOT_USE[52], foundIndex == expectedIndex);
			if (trapState == null) break;
		}
	}
	
	public void testFindDegeneratePrimer4() {
		int[] trapState = ObservableSubject.getTrap();
		reportError(DO_NOT_USE[14]);
		reverse = true;
		expectedIndex = notFoundIndex;
		for( int i=0; i < nonDegeneratePrimers.length; i++) {
			foundIndex = finder.find(degeneratePrimer, nonDegeneratePrimers[i], startPos, reverse, flags);
			logInfo(DO_NOT_USE[71]+i+DO_NOT_USE[70]+foundIndex);
			Assert.assertTrue(DO_NOT_USE[38]+i+DO_NOT_USE[15]+nonDegeneratePrimers[i]+DO_NOT_USE[52], foundIndex == expectedIndex);
			if (trapState == null) break;
		}
	}
	
	public void testFindDegenerate1() {
		reportError(DO_NOT_USE[11]);
		int[] trapState = ObservableSubject.getTrap();
		reverse = false;
		expectedIndex = forwardHitIndex;
		// substring(6, 6 + searchText.length()) takes a piece of each fragment as long as
		// searchText. With a 20-character searchText it takes characters 6 to 25. A fragment
		// shorter than 26 characters would throw StringIndexOutOfBoundsException.
		for( int i=0; i < primerFragments.length; i++) {
			// Cut the primer out of each fragment
			foundIndex = finder.find(sequence, primerFragments[i].substring(forwardHitIndex, forwardHitIndex+searchText.length()), startPos, reverse, flags);
			logInfo(DO_NOT_USE[85]+i+DO_NOT_USE[70]+foundIndex);
			Assert.assertTrue(DO_NOT_USE[24]+i+"", foundIndex == expectedIndex);
			if (trapState == null) break;
		}
	}
	
	public void testFindDegenerate2() {
		int[] trapState = ObservableSubject.getTrap();
		reportError(DO_NOT_USE[16]);
		reverse = false;
		expectedIndex = notFoundIndex;
		for( int i=0; i < candidatePatterns.length; i++) {
			foundIndex = finder.find(candidatePatterns[i], searchText, startPos, reverse, flags);
			logInfo(DO_NOT_USE[42]+i+DO_NOT_USE[70]+foundIndex);
			Assert.assertTrue(DO_NOT_USE[58]+i+DO_NOT_USE[33]+candidatePatterns[i], foundIndex == expectedIndex);
			if (trapState == null) break;
		}
	}

	public void testFindDegenerate3() {
		int[] trapState = ObservableSubject.getTrap();
		reportError(DO_NOT_USE[80]);
		reverse = true;
		expectedIndex = forwardHitIndex;
		// Reverse-complements the same cut piece and searches with reverse set, expecting the
		// forward index 6 for every fragment.
		for( int i=0; i < primerFragments.length; i++) {
			// Reverse complement the primer cut out of each fragment
			foundIndex = finder.find(sequence, NucleotideUtils.reverseComplement(primerFragments[i].substring(forwardHitIndex, forwardHitIndex+searchText.length())), startPos, reverse, flags);
			logInfo(DO_NOT_USE[85]+i+DO_NOT_USE[70]+foundIndex);
			Assert.assertTrue(DO_NOT_USE[39]+i+"", foundIndex == expectedIndex);
			if (trapState == null) break;
		}
	}
	
	public void testFindDegenerate4() {
		reportError(DO_NOT_USE[48]);
		reverse = true;
		int[] trapState = ObservableSubject.getTrap();
		expectedIndex = notFoundIndex;
		for( int i=0; i < candidatePatterns.length; i++) {
			foundIndex = finder.find(candidatePatterns[i], reverseSearchText, startPos, reverse, flags);
			logInfo(DO_NOT_USE[25]+i+DO_NOT_USE[70]+foundIndex);
			Assert.assertTrue(DO_NOT_USE[84]+i+DO_NOT_USE[33]+candidatePatterns[i], foundIndex == expectedIndex);
			if (trapState == null) break;
		}
	}
		
	/**
	 * Holds 88 slots, one per index used above; an entry is null when no chunk was decoded for it.
	 */
	private static final String[] DO_NOT_USE;

	// Decodes the packed string table in two passes, each with its own key
	static {
		String[] decoded = new String[88];
		int count = 0;
		String packed = "";
		// The loop below runs only when this length is above zero.
		int packedLength = ""
				.length();
		// Length of the first chunk. Later chunks are each preceded by one char that gives their
		// length.
		char chunkLength = '\u0014';
		int pos = -1;
		// Inner iterations with phase -1 decode with key 57; after the first table is used up,
		// packed is replaced and further chunks decode with key 31 in phase 0. Each decoded value
		// fills the next slot of decoded, in order.
		if (packedLength > 0) outer: while (true) {
			int key = 57;
			// Moves past the length char; on the first pass this takes pos from -1 to 0, since the
			// first chunk has no prefix.
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (phase) {
					case 0:
						decoded[count++] = value;
						// After pos moves past the chunk it points at the next length char, if one
						// is left.
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							// Goes back to the outer loop, which resets key to 57 and phase to -1
							// for the next first-table chunk.
							continue outer;
						}
						// The first table is used up: load the second table, reset the length to
						// 20 and pos to -1, then fall through to decoding with key 31.
						packed = "";
						packedLength = ""
								.length();
						chunkLength = '\u0014';
						pos = -1;
						break;
				}
				key = 31;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
		DO_NOT_USE = decoded;
	}

	/**
	 * Copies the chunk into a new array. A one-char chunk is XORed with 0x28 before decode runs.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	/**
	 * Decodes chars in place by XOR. Each char's mask is key ^ m, where m cycles through 55, 57,
	 * 26, 29, 114, 104, 40 by index mod 7. With key 57: index 0 gives 57 ^ 55 = 14, and index 1
	 * gives 57 ^ 57 = 0, so that char stays the same. With key 31, index 0 gives 31 ^ 55 = 40.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 40;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		// intern() returns the pooled instance of the string, so equal decoded values share one
		// object.
		return new String(chars).intern();
	}
}
