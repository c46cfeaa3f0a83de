/*
 * Unit tests for TreeReader that strip ignored text from tree strings, parse leaf nodes, normalize
 * names and reverse node order. Each test logs its name, runs inputs and expected values from the
 * shared strings table, and reports mismatches through the AppDriver singleton. The table is
 * filled once by the static block; setUp only fetches the driver.
 */
package seq;

import java.util.Vector;
import seq.app.AppDriver;

public class TreeParserTest extends BaseTestCase {

	/**
	 * Taken from AppDriver.getInstance() in setUp before each test; every failure report goes
	 * through it.
	 */
	private AppDriver app;

	
    /**
     * logOncePerClass logs only once per test class, even though setUp runs before every test
     * method.
     */
    protected void setUp() {
		
		logOncePerClass(strings[25]);
		app = (AppDriver) AppDriver.getInstance();
	}
	
	
	
	/**
	 * Five cases; a mismatch is reported rather than thrown, so the later cases still run. The
	 * inputs at strings[29] and strings[9] share the expected strings[13].
	 */
	public void testRemoveDistances() {
		
		reportError(strings[27]);
		String dirty = strings[30];
		String clean = TreeReader.stripIgnored(dirty);
		String expected = strings[16];
		
		if (!clean.equals(expected)) {
			app.reportFailure(strings[2] + dirty + strings[4] + expected + strings[1] + clean);
		}
		
		dirty = strings[21];
		clean = TreeReader.stripIgnored(dirty);
		expected = strings[22];
		
		if (!clean.equals(expected)) {
			app.reportFailure(strings[2] + dirty + strings[4] + expected + strings[1] + clean);
		}
		
		dirty = strings[29];
		clean = TreeReader.stripIgnored(dirty);
		expected = strings[13];
		
		if (!clean.equals(expected)) {
			app.reportFailure(strings[2] + dirty + strings[4] + expected + strings[1] + clean);
		}
		
		
		dirty = strings[9];
		clean = TreeReader.stripIgnored(dirty);
		expected = strings[13];
		
		if (!clean.equals(expected)) {
			app.reportFailure(strings[2] + dirty + strings[4] + expected + strings[1] + clean);
		}
		
		
		dirty = strings[6];
		clean = TreeReader.stripIgnored(dirty);
		expected = strings[32];
		
		if (!clean.equals(expected)) {
			app.reportFailure(strings[2] + dirty + strings[4] + expected + strings[1] + clean);
		}
	}
	
	

	public void testParseNodes() throws ParseException2 {

		reportError(strings[15]);
		String simpleTree = strings[8];
		Vector leaves = new Vector();
		// The parsed leaves are added to the given vector, which is then compared with the four
		// records from buildExpectedNodes(false).
		TreeReader.parseNode(simpleTree, 3, leaves);
		Vector expected = buildExpectedNodes(false);
		assertNodesEqual(leaves, expected);
	}
	
	
	
	/**
	 * Six cases run through assertNamesMatch; three different inputs share the expected
	 * strings[28].
	 */
	public void testReplaceNamesWithNumbers() throws ParseException2 {

		reportError(strings[36]);
		String testString = strings[40];
		String expected = strings[10];
		assertNamesMatch(testString, expected);
		
		testString = strings[23];
		expected = strings[18];
		assertNamesMatch(testString, expected);
		
		testString = strings[20];
		expected = strings[28];
		assertNamesMatch(testString, expected);
		
		testString = strings[24];
		expected = strings[38];
		assertNamesMatch(testString, expected);
		
		testString = strings[17];
		expected = strings[28];
		assertNamesMatch(testString, expected);
		
		testString = strings[34];
		expected = strings[28];
		assertNamesMatch(testString, expected);
	}

	private void assertNamesMatch(String testString, String expected) 
	                                               throws ParseException2 {

		// A new TreeReader is made for each case, so no reader state is carried from one case to
		// the next.
		String reformedString = new TreeReader().normalize(testString);
		
		if (!reformedString.equals(expected)) {
			app.reportFailure(strings[39] + expected + strings[26] +
					reformedString + "");
		}
	}
	
	
	/**
	 * Builds the same four Node2 records in either order: ids 0 to 3 when reverse is false, and 3
	 * to 0 when it is true. This lets testReverseNodeOrder compare TreeReader.reverse with a known
	 * result.
	 */
	private Vector buildExpectedNodes(boolean reverse) {
		Vector expected = new Vector(4);
		if (!reverse) {
			expected.addElement(new Node2(0, strings[11], strings[5], 0.006008388072367584, 0.006008388072367584));//$NON-NLS-1$ //$NON-NLS-2$
			expected.addElement(new Node2(1, strings[35], "", 0, 0.010949191851658793));//$NON-NLS-1$
			expected.addElement(new Node2(2, "", "", 0.01006456984643212, 0.006695206689880729));//$NON-NLS-1$
			expected.addElement(new Node2(3, "", "", 0.005792201938246561, 0));//$NON-NLS-1$
		} else {
			expected.addElement(new Node2(3, "", "", 0.005792201938246561, 0));//$NON-NLS-1$
			expected.addElement(new Node2(2, "", "", 0.01006456984643212, 0.006695206689880729));
			expected.addElement(new Node2(1, strings[35], "", 0, 0.010949191851658793));//$NON-NLS-1$
			expected.addElement(new Node2(0, strings[11], strings[5], 0.006008388072367584, 0.006008388072367584));//$NON-NLS-1$ //$NON-NLS-2$
		}
		return expected;
	}
	
	
	/**
	 * Compares the label, description and both bounds at each index. A size mismatch is reported
	 * but does not stop the loop, which runs to leaves.size() and so needs expected to be at least
	 * that long.
	 */
	private void assertNodesEqual(Vector leaves, Vector expected) {
		
		if (leaves.size() != expected.size()) {
			app.reportFailure(strings[0] + expected.size() + strings[19] + leaves.size());
		}
		
		for (int a = 0; a < leaves.size(); a++) {
			Node2 record = (Node2) leaves.elementAt(a);
			Node2 expectedRecord =
				(Node2) expected.elementAt(a);
			
			String displayName = record.getLabel();
			String description = record.getDescription();
			double intergenic = record.getLowerBound();
			double intragenic = record.getUpperBound();
			
			String expectedDisplayName = expectedRecord.getLabel();
			String expectedDescription = expectedRecord.getDescription();
			double expectedIntergenic = expectedRecord.getLowerBound();
			double expectedIntragenic = expectedRecord.getUpperBound();
			
			String prefix = strings[14];
			if (!displayName.equals(expectedDisplayName)) {
				app.reportFailure(prefix + strings[7] + expectedDisplayName + strings[33] + displayName);
			}
			
			if (!description.equals(expectedDescription)) {
				app.reportFailure(prefix + strings[31] + expectedDescription +
						strings[33]+ description);
			}
			
			// The bounds are compared with exact double equality, so the expected values must
			// match bit for bit.
			if (intergenic != expectedIntergenic) {
				app.reportFailure(prefix + strings[12] + expectedIntergenic + strings[33] + intergenic);
			}
			
			if (intragenic != expectedIntragenic) {
				app.reportFailure(prefix + strings[37] + expectedIntragenic + strings[33] + intragenic);
			}
		}
	}
	
	
	/**
	 * Reversing the forward list must give the reverse-built list, so position 0 must hold the
	 * record with id 3.
	 */
	public void testReverseNodeOrder() {
		
		reportError(strings[3]);
		Vector leaves = buildExpectedNodes(false);
		Vector reversedLeaves = TreeReader.reverse(leaves);
		Vector expected = buildExpectedNodes(true);
		
		assertNodesEqual(reversedLeaves, expected);
	}
	
	
	/**
	 * Holds 41 entries, filled once in the static block and read by index in every test.
	 */
	private static final String[] strings;
	
	
	// Decodes the string table from its encoded chunks.
	static {
		final String[] tmp = new String[41];
		int tmpIdx = 0;
		
		String line  = "";
		int limit  = "".length();
		
		String returnValue;
		char interval = ')';
		int chunkStart = -1;
		// Each chunk is preceded by a character that gives its length. The first chunk is ')'
		// characters long, and every later length is read from the character just after the
		// previous chunk.
		if (limit > 0) outer: while (true) {
			int secret = 106;
			chunkStart++;
			String current = line.substring(
					chunkStart, chunkStart + interval);

			int decoding = -1;
			
			while (true) {
				char[] charData = toChars(current);
				returnValue = decodeChars(secret, charData);

				// After the first pass ends, the source is reset for a second pass that uses the
				// key 97 instead of 106; case 0 ends the decoding once that pass is used up.
				switch (decoding) {
				case 0:
					tmp[tmpIdx++] = returnValue;
					if ((chunkStart += interval) < limit) {
						interval = line.charAt(chunkStart);
						break;
					} else {
						break outer;
					}
				default:
					tmp[tmpIdx++] = returnValue;
					if ((chunkStart += interval) < limit) {
						interval = line.charAt(chunkStart);
						continue outer;
					} else {
						line = "";
						limit = "".length();
						interval = '/';
						chunkStart = -1;
						break;
					}

				}
				secret = 97;
				chunkStart++;
				current = line.substring(
						chunkStart, chunkStart + interval);
				decoding = 0;
			}
			
		}
		
		strings = tmp;
	}
	

	private static char[] toChars(String current) {
		final char[] charData = current.toCharArray();
		// A chunk shorter than two characters gets an extra XOR with 50 on its first character
		// before decodeChars runs.
		if (charData.length < 2) {
			charData[0] ^= 50;
		}
		return charData;
	}

	private static String decodeChars(int secret, char[] charData) {
		for (int a = 0, n = charData.length;
				 a < n; a++) {
				// Each character is XORed with the secret combined with a second key chosen by its
				// position modulo 7, so the key pattern repeats every seven characters.
				charData[a] = (char) (charData[a] ^ (secret ^ (a % 7 != 1? (a % 7 != 2? (a % 7 != 3? (a % 7 != 4? (a % 7 != 5? (a % 7 != 0? 50 : 62) : 40) : 12) : 50) : 53) : 35)));
		}
		// intern returns the pooled copy, so equal decoded strings share one instance.
		return new String(charData).intern();
	}
	
	
}
