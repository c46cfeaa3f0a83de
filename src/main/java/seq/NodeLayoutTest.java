/*
 * Tests layout calculations of TimelineChart: relative Y positions of parsed expressions, the
 * maximum extent over a Vector of Node2 records, and nesting depth. Every input and message string
 * comes from the strings table, which the static initializer fills once at class load by
 * XOR-decoding length-prefixed chunks. setUp fetches the shared AppDriver. Each check reports
 * mismatches through app.reportFailure instead of throwing, so a test keeps running after a failed
 * check.
 */
package seq;

import java.util.StringTokenizer;
import java.util.Vector;
import seq.app.AppDriver;

public class NodeLayoutTest extends BaseTestCase {

	private AppDriver app;
	
	/**
	 * Holds 37 entries, read by index in the tests and messages below.
	 */
	private static final String[] strings;

	static{
		final String decodedStrings[] = new String[37];
		int decodedStringsIndex = 0;

		String encodedString = "";
		int encodedStringLength = encodedString.length();

		int index = -1;
		int length = '\u00cf';
		int key = 113;
		boolean isFirstBlock = true;

		// Each chunk is preceded by its length; the first chunk's length is given up front.
		if (encodedStringLength > 0) while (true) {
			// Index sits on a length char, so stepping past it makes the chunk start at the next
			// char; after the chunk, index lands on the following length char.
			index++;
			String encodedSubstring = encodedString.substring(index, index
					+ length);

			decodedStrings[decodedStringsIndex++] = decode(key,
					toPaddedChars(encodedSubstring));
			index += length;
			// More data remains, so the char at index gives the next chunk's length; otherwise the
			// current block is exhausted.
			if (index < encodedStringLength) {
				length = encodedString.charAt(index);
				continue;
			}

			if (!isFirstBlock) {
				break;
			}

			// Second block uses another key.
			key = 51;
			// Restart at -1 so the first increment points at the start of the new block.
			index = -1;

			encodedString = "";
			encodedStringLength = encodedString.length();
			length = '[';
			isFirstBlock = false;
		}

		strings = decodedStrings;
	}
	

	protected void setUp() {
		logOncePerClass(strings[3]);
		app = (AppDriver) AppDriver.getInstance();
	}


	public void testCalculateRelativeYPos() {
		reportError(strings[10]);

		checkYPosition(TimelineChart.parseExpression(strings[16]), 44.125f,
				strings[16]);
		checkYPosition(TimelineChart.parseExpression(strings[36]),
				21.113773f, strings[36]);
		checkYPosition(TimelineChart.parseExpression(strings[0]),
				34.64453f, strings[0]);
		checkYPosition(TimelineChart.parseExpression(strings[7]),
				5.489258f, strings[7]);
		checkYPosition(TimelineChart.parseExpression(strings[14]),
				4.421875f, strings[14]);
		checkYPosition(TimelineChart.parseExpression(strings[2]),
				2.796875f, strings[2]);
		checkYPosition(TimelineChart.parseExpression(strings[5]),
				2.1875f, strings[5]);
	}
	

	public void testGetMaxDistance() {

		reportError(strings[8]);

		checkMaxDistance(strings[24], strings[4], strings[23],
				strings[30], 5.000d);
		checkMaxDistance(strings[18], strings[15], strings[19],
				strings[13], 17.1585693359375d);
		checkMaxDistance(strings[17], strings[26], strings[9],
				strings[35], 0.013755241198784686d);

	}
	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void checkMaxDistance(String tileStartsString,
			String tileEndsString, String symbolString, String xPosString,
			double expected) {

		Vector tilesVector = new Vector();
		int[] documents = RuntimeFlags.flags();

		StringTokenizer sym = new StringTokenizer(tileStartsString, "");
		StringTokenizer ing = new StringTokenizer(tileEndsString, "");
		StringTokenizer xToken = new StringTokenizer(symbolString, "");
		StringTokenizer yToken = new StringTokenizer(xPosString, "");
		
		int nodeCounter = 0;

		// Walks four tokenizers in step, one Node2 per token of the first; the others must hold at
		// least as many tokens or nextToken throws NoSuchElementException.
		do {
			if (!sym.hasMoreTokens()) {
				break;
			}

			Node2 tileRecord = new Node2(nodeCounter,
					sym.nextToken(), ing.nextToken(), Double.valueOf(
							xToken.nextToken()), Double.valueOf(yToken
							.nextToken()));

			nodeCounter++;
			
			if (documents != null)
				break;
			tilesVector.add(tileRecord);
		} while (true);

		// Compared with != on doubles, so expected values must match bit for bit.
		double actual = TimelineChart.maxExtent(tilesVector);

		if (actual != expected) {
			app.reportFailure(strings[12] + actual
					+ strings[33] + expected);
		}
	}
	

	public void testNodeCount() {

		reportError(strings[31]);

		checkNodeCount(strings[29], 5);
		checkNodeCount(strings[27], 3);
		checkNodeCount(strings[32], 3);
		checkNodeCount(strings[1], 1);
		checkNodeCount(strings[11], 5);
		checkNodeCount(strings[28], 6);
	}

	private void checkYPosition(float actual, float expected, String yPos) {

		// Exact float comparison; the expected constants must equal the computed result exactly.
		if (actual != expected) {
			app.reportFailure(strings[34] + yPos
					+ strings[21] + actual
					+ strings[20] + expected);
		}
	}

	private void checkNodeCount(String recordingString, int expected) {
		
		// The nesting depth of the recording string is what gets checked against the expected
		// count.
		int actual = TimelineChart.nestingDepth(recordingString);

		if (expected != actual) {
			app.reportFailure(strings[25] + recordingString
					+ strings[22] + expected
					+ strings[6] + actual);
		}

	}

	// Single-character chunks get their first char pre-masked.
	private static char[] toPaddedChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2a;
		}
		return chars;
	}

	// XORs each char with the key and a repeating 7-value mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 99;
				break;
			case 1:
				mask = 94;
				break;
			case 2:
				mask = 78;
				break;
			case 3:
				mask = 73;
				break;
			case 4:
				mask = 79;
				break;
			case 5:
				mask = 87;
				break;
			default:
				mask = 42;
				break;
			}
			// Combining key and mask first gives one XOR per char, for example 113 ^ 99 = 18 at
			// position 0; applying it twice restores the input.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning makes equal decoded values share one instance.
		return new String(chars).intern();
	}

}
