/*
 * A JUnit test case that builds its message strings in a static block and uses them as log text,
 * assertion messages and scanner input. The block cuts a packed text into chunks, reads each
 * chunk's length from the character just before it, and turns each chunk into a label through
 * xorToString. The first text uses seed 120 and a first chunk of 10; after that the second text
 * follows, with seed 12 and a first chunk of 26. Two tests drive NucleotideScanner, one checking
 * smoothed output and one checking only that matching completes.
 */
package seq;

import junit.framework.Assert;
import seq.utilities.PrimitiveList;

public class CompressedSequenceTest extends BaseTestCase {

    private static final String[] labels;

        static {
        String[] strMapping = new String[8];
        // A one-element array holds the count of stored labels, which is also the next free slot.
        int intCounterA[] = {0};
		String strN = "";
		int lenA = strN.length();
		char stringMaxLen = (char) 10;
		int indxCntA = -1;
		if (lenA > 0) loop0:
			while (true) {
			int seedXOR = 120;
			indxCntA++;
			// Cuts the next chunk, whose length came from the character read before it.
			String funcReconstructedString = strN.substring(indxCntA, indxCntA + stringMaxLen);
			int iter = -1;
			while (true) {
				String strReconstruct = xorToString(seedXOR, xorChars(funcReconstructedString));
				switch (iter) {
				case 0:
					strMapping[intCounterA[0]++] = strReconstruct;
					indxCntA += stringMaxLen;
					// While more text remains, the character after this chunk is read as the next
					// chunk's length and is skipped by the following increment.
					if (indxCntA < lenA) {
						stringMaxLen = strN.charAt(indxCntA);
						break;
					}
					break loop0;
				default:
					strMapping[intCounterA[0]++] = strReconstruct;
					indxCntA += stringMaxLen;
					if (indxCntA < lenA) {
						stringMaxLen = strN.charAt(indxCntA);
						continue loop0;
					}
					// Once the first text is used up, switches to the second text with a first
					// chunk of 26 and seed 12.
					strN = "";
					lenA = strN.length();
					stringMaxLen = (char) 26;
					indxCntA = -1;
					break;
				}
				seedXOR = 12;
				indxCntA++;
				funcReconstructedString = strN.substring(indxCntA, indxCntA + stringMaxLen);
				iter = 0;
			}
		}
		labels = strMapping;
	}

        protected void setUp() {
            // Runs before each test and passes the first label to logOncePerClass.
            logOncePerClass(labels[0]);
        }



    public void testDiagonalSumCalculation() {

        reportError(labels[6]);

        // The returned list is not used.
        PrimitiveList.fromInts(4, new int[]{});

        int before[] = {1, 2, 3, 4, 6, 7, 8};
        int expected1[] = {};
        int expected2[] = {};

        int kmerSize = 3;
        NucleotideScanner finder = new NucleotideScanner();
        finder.setWindow(kmerSize);

        // Smooths seven values with a window of 3 against an empty second array, and the test
        // expects an empty result.
        int[] score = finder.smooth(before, expected1);

        Assert.assertEquals(labels[3], expected2.length, score.length);

        // Runs only when the result is not empty, so with an empty expectation it checks nothing
        // after the length assertion.
        for (int i = 0; i < score.length; i++) {
            Assert.assertEquals(labels[4] + i + labels[2], expected2[i], score[i]);
        }
    }


    public void testCompare() {
        reportError(labels[7]);

        byte data1[] = labels[5].getBytes();
        byte data2[] = labels[1].getBytes();

        NucleotideScanner matcher = new NucleotideScanner(8);

        // Indexes the first label's bytes, then chooses a step from the second; the test passes as
        // long as no call throws.
        matcher.indexData(data1);
        matcher.chooseStep(data2);


       matcher.bestResult();


    }


        /**
         * Inputs shorter than two characters have their first character XORed with 32.
         */
        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) chars[0] = (char) (chars[0] ^ 32);
            return chars;
        }

        /**
         * Same scheme as in CompressedSequence but with different seven-value keys; the passed
         * array is changed in place.
         */
        private static String xorToString(int secret, char chars[]) {
            char[] result = chars;
            for (int i = 0; i < result.length; i++) {
                char _char = result[i];
                int val = _char ^ secret;
                switch (i % 7) {
                    case 0:
                        val = val ^ 79;
                        break;
                    case 1:
                        val = val ^ 49;
                        break;
                    case 2:
                        val = val ^ 63;
                        break;
                    case 3:
                        val = val ^ 29;
                        break;
                    case 4:
                        val = val ^ 97;
                        break;
                    case 5:
                        val = val ^ 25;
                        break;
                    default:
                        val = val ^ 32;
                }
                result[i] = (char) (val);
            }
            return new String(chars).intern();
        }

	}
