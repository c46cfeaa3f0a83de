/*
 * JUnit test case that exercises `GappedSequence`. Each test builds a sequence with
 * `buildSequence` from a string in the static `messages` table, changes it by appending, removing,
 * inserting, reverse-complementing, cloning, copying or inserting gaps, then compares the gapped
 * string and per-index data with expected values. `messages` is filled once when the class loads
 * and supplies both the test sequences and the assertion texts. `setUp` fetches the `AppDriver`
 * singleton, which `testInsertNewGaps` and `checkEquivalent` use to report results instead of
 * asserting. Wherever `Sequence.getFlags()` returns null, the loops stop after their first pass.
 */
package seq;

import junit.framework.Assert;
import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;

public class GappedSequenceTest extends BaseTestCase {

    /**
     * Assigned in `setUp` before every test; gap results are reported through it, so those checks
     * do not abort the test.
     */
    private AppDriver reporter;
    /**
     * Holds 63 entries indexed directly by the tests; it is assigned only at the end of the static
     * block.
     */
    private static final String[] messages;

    // Decodes the message table.
    static {
        // Fills `output` one entry at a time. Each pass cuts a slice of `str1` starting just after
        // `i1`, with its length given by the numeric value of the char `c1`. The slice goes
        // through `toXorChars` and then `decryptChars` with key `i2`, and the result is stored at
        // the next slot. `i1` then moves past the slice, and the char found there becomes the next
        // length.
        String[] output = new String[63];
        int i = 0;
        String str1 = "";
        int length = "".length();
        char c1 = '0';
        int i1 = -1;
        if (length > 0) outer:
        while (true) {
            int i2 = 59;
            i1++;
            String str2 = str1.substring(i1, i1 + c1);
            int i3 = -1;
            while (true) {
                char xorArr[] = toXorChars(str2);
                String result = decryptChars(i2, xorArr);
                // `i3` selects the phase: the default branch handles the first source and, once it
                // runs out, resets the cursor state for a second source; case 0 handles that
                // second source with key 27 and ends the outer loop when it runs out.
                switch (i3) {
                case 0:
                    output[i++] = result;
                    if ((i1 += c1) < length) {
                        c1 = str1.charAt(i1);
                        break;
                    }
                    break outer;
                default:
                    output[i++] = result;
                    if ((i1 += c1) < length) {
                        c1 = str1.charAt(i1);
                        continue outer;
                    }
                    str1 = "";
                    length = "".length();
                    c1 = '\u0012';
                    i1 = -1;
                    break;
                }
                i2 = 27;
                i1++;
                str2 = str1.substring(i1, i1 + c1);
                i3 = 0;
            }
        }
        messages = output;
    }

    @Override
    protected void setUp() {
        // Although `setUp` runs before each test, the base class call is meant to log only once
        // for the whole class.
        super.logOncePerClass(messages[24]);
        reporter = (AppDriver) AppDriver.getInstance();
    }

    public void testAppend() {
        reportError(messages[14]);

        String sequence = messages[8];

        final GappedSequence testSequence = buildSequence(sequence);
        // Normalized before the first comparison, so the gapped string is checked after
        // normalization.
        testSequence.normalize();

        assertSequenceEquals(messages[6], sequence, testSequence.getGappedString());

        testSequence.appendBase('G');
        testSequence.appendBase('C');
        testSequence.appendBase('T');
        // Three bases were appended, so the expected length is the source length plus the length
        // of `messages[23]`.
        final String expectedSequence = sequence + messages[23];
        assertEquals(messages[35], expectedSequence.length(), testSequence.length());
        assertSequenceEquals(messages[15], expectedSequence, testSequence.getGappedString());

        // Each `appendGap` adds one `-` at the end; checking twice shows gaps accumulate rather
        // than replace each other.
        testSequence.appendGap();
        final String firstString = expectedSequence + '-' ;
        assertSequenceEquals(messages[4], firstString,
                testSequence.getGappedString());
        testSequence.appendGap();
        final String secondString = firstString + '-' ;
        assertSequenceEquals(messages[4], secondString,
                testSequence.getGappedString());
    }

    public void testClone() {
        final int[] flags = Sequence.getFlags();
        reportError(messages[55]);

        final String aligned = messages[9];
        final GappedSequence originalSequence = buildSequence(aligned);
        originalSequence.normalize();
        GappedSequence newSequence = null;
        for (int i = 0; i < originalSequence.length(); i++) {
            // With null flags, the loop exits at once and `newSequence` refers to the same object,
            // so no clone is made.
            if (flags == null) {
                newSequence = originalSequence;
                break;
            }
            // Gives each index a distinct position (index 3 gets 30), so the clone has to carry
            // positions across, not just bases.
            originalSequence.setPosition(i, i * 10);
        }
        if (newSequence == null) {
            // `clone` returns `Object`, hence the cast.
            newSequence = (GappedSequence) originalSequence.clone();
        }

        assertEquals(messages[21], originalSequence.length(),
                newSequence.length());
        assertEquals(messages[11], originalSequence.getGappedString(),
                newSequence.getGappedString());
        assertPositionsMatch(originalSequence, messages[2],
                newSequence);
    }

    public void testGetBaseChar() {
        final int[] flags = Sequence.getFlags();
        reportError(messages[17]);

        final String source = messages[20];
        final GappedSequence aligned = buildSequence(source);
        for (int i = 0; i < aligned.length(); i++) {
            assertEquals(messages[13], source.charAt(i),
                    aligned.getBaseChar(i));
            // With null flags, only index 0 is compared.
            if (flags == null) {
                break;
            }
        }
    }

    public void testRemoveElementAt() {
        reportError(messages[57]);

        final GappedSequence aligned = buildSequence(messages[9]);
        aligned.removeElementAt(1);
        final String expected = messages[49];
        // The expected string `messages[49]` gives both the new length and the content after
        // removing index 1.
        assertEquals(messages[1], expected.length(), aligned.length());
        assertSequenceEquals(messages[32], expected, aligned.getGappedString());
    }

    public void testRemoveBases() {
        reportError(messages[3]);

        final GappedSequence aligned = buildSequence(messages[22]);
        // The three removals are cumulative; each expected string describes the state left by all
        // earlier calls.
        aligned.removeBases(2, 3);
        String expected = messages[27];
        assertEquals(messages[1], expected.length(), aligned.length());
        assertSequenceEquals(messages[32], expected, aligned.getGappedString());
        aligned.removeBases(0, 1);
        expected = messages[10];
        assertEquals(messages[1], expected.length(), aligned.length());
        assertSequenceEquals(messages[32], expected, aligned.getGappedString());
        aligned.removeBases(2, 3);
        expected = messages[47];
        assertEquals(messages[1], expected.length(), aligned.length());
        assertSequenceEquals(messages[32], expected, aligned.getGappedString());
    }

    public void testInsertAt() {
        reportError(messages[43]);

        final GappedSequence test = buildSequence(messages[53]);
        // The last argument is the insertion index: 1 inserts after the first element, 0 prepends
        // and `test.length()` appends at the end.
        test.insertAt('t', 0, 1);
        String expected = messages[59];
        assertSequenceEquals(messages[42], expected, test.getGappedString());
        test.insertAt('c', 0, 0);
        expected = messages[26];
        assertSequenceEquals(messages[42], expected, test.getGappedString());
        test.insertAt('g', 0, test.length());
        expected = messages[40];
        assertSequenceEquals(messages[42], expected, test.getGappedString());
    }

    public void testReverseComplement() {
        reportError(messages[48]);

        final String source = messages[53];
        final GappedSequence originalSequence = buildSequence(source);
        assertSequenceEquals(messages[30], source, originalSequence.getGappedString());
        // The expected value comes from `NucleotideUtils.reverseComplement`; appending `A` and
        // reversing again checks that a base added after a reversal also takes part in the next
        // one.
        originalSequence.reverseComplement(false, 0);
        String expected = NucleotideUtils.reverseComplement(source);
        assertSequenceEquals(messages[16], expected,
                originalSequence.getGappedString());
        originalSequence.appendBase('A');
        expected += 'A';
        assertSequenceEquals(messages[19], expected,
                originalSequence.getGappedString());
        originalSequence.reverseComplement(false, 0);
        expected = NucleotideUtils.reverseComplement(expected);
        assertSequenceEquals(messages[50], expected,
                originalSequence.getGappedString());
    }

    public void testGetCopyOfBases() {
        reportError(messages[45]);

        final GappedSequence originalSequence = buildSequence(messages[53]);
        originalSequence.normalize();
        // A distinctive position of 200 at index 2 lets `assertPositionsMatch` show that
        // `getCopyOfBases` keeps positions.
        originalSequence.setPosition(2, 200);
        final GappedSequence newSequence = originalSequence.getCopyOfBases(0, originalSequence.length() - 1);
        assertPositionsMatch(originalSequence, messages[37], newSequence);
    }

    public void testInsertNewGaps() {
        reportError(messages[44]);

        final String unalignedSequence = messages[41];
        final String alignedSequence = messages[5];

        // The aligner is built from the aligned bytes with `-` as the gap character and then
        // aligned against the unaligned bytes; `getBytes` uses the platform default charset.
        final Alignment5 alignment = new Alignment5(alignedSequence.getBytes(), '-').align(unalignedSequence.getBytes());
        final GappedSequence test1 = buildSequence(unalignedSequence);
        test1.insertGaps(alignment, 200);
        final String actual = test1.getGappedString();
        // A mismatch is reported through `reporter`, not asserted, so the comparison between
        // `insertGaps` and `insertGapsAll` below still runs.
        if (!alignedSequence.equals(actual)) {
            reporter.reportFailure(messages[0] + alignedSequence
                    + messages[31] + actual);
        }

        final GappedSequence test2 = buildSequence(unalignedSequence);
        test2.insertGapsAll(alignment, 200);
        // Both sequences rebuild their gap arrays before the starts, ends and lengths are compared
        // element by element.
        test1.rebuildGaps();
        test2.rebuildGaps();
        reporter.compareValues(messages[58],
                test1.gapStarts, test2.gapStarts);
        reporter.compareValues(messages[51],
                test1.gapEnds, test2.gapEnds);
        reporter.compareValues(messages[62],
                test1.gapLengths,
                test2.gapLengths);
        // Positions 5 and 6 are changed on `test2` only, before the two are compared by position;
        // the boolean from `checkEquivalent` is not used.
        test2.setPosition(5, 23);
        test2.setPosition(6, 26);
        checkEquivalent(test1, test2);
    }

    // *** Helper functions. ***

    private boolean checkEquivalent(final GappedSequence seq1, final GappedSequence seq2) {
        final int[] flags = Sequence.getFlags();
        // Different mask sizes end the check early, and the failure message includes the size of
        // `seq1`'s mask.
        if (seq1.mask.size() != seq2.mask.size()) {
            return reporter.reportFailure(messages[28]
                    + seq1.mask.size());
        }
        String errorMessage = "";
        boolean pass = true;
        for (int i = 0; i < seq1.length(); i++) {
            final int position = seq1.getPosition(i);
            // With null flags, the outcome depends only on whether the first position is nonzero.
            if (flags == null) {
                pass = position != 0;
                break;
            }
            if (position != seq2.getPosition(i)) {
                pass = false;
                // Each mismatching index adds one line to the message, so a single failure report
                // lists every difference.
                errorMessage += messages[54] + i + messages[29] + seq1.getPosition(i) + messages[36]
                        + seq2.getPosition(i) + "\n";
            }
        }
        if (pass) {
            return reporter.reportSuccess(messages[56]);
        }
        return reporter.reportFailure(errorMessage);
    }

    private void assertPositionsMatch(final GappedSequence origSequence, final String string,
                                      final GappedSequence newSequence) {
        // Compares six per-index attributes of the two sequences; the first difference fails the
        // test through JUnit.
        final int[] flags = Sequence.getFlags();
        for (int i = 0; i < origSequence.length(); i++) {
            Assert.assertEquals(messages[33] + string
                            + messages[46] + 1, origSequence.getBaseChar(i),
                    newSequence.getBaseChar(i));
            assertEquals(messages[61] + string
                    + messages[46] + 1, origSequence.getQualityAt(i),
                    newSequence.getQualityAt(i));
            assertEquals(messages[60] + string
                    + messages[46] + 1, origSequence.getPeakIndexAt(i),
                    newSequence.getPeakIndexAt(i));
            assertEquals(messages[18] + string
                    + messages[46] + 1, origSequence.getBaseIndexAt(i),
                    newSequence.getBaseIndexAt(i));
            assertEquals(messages[34] + string
                    + messages[46] + 1, origSequence.getBaseCodeAt(i),
                    newSequence.getBaseCodeAt(i));
            assertEquals(messages[25] + string
                    + messages[46] + 1, origSequence.getPosition(i),
                    newSequence.getPosition(i));
            if (flags == null) {
                break;
            }
        }
    }

    private void assertSequenceEquals(String prefix, String expected, String actual) {
        // On failure, the message shows both strings together with their lengths.
        assertEquals(prefix + messages[12] + expected + messages[39]
                + expected.length() + messages[38] + actual
                + messages[39] + actual.length() + messages[7], expected,
                actual);
    }

    private GappedSequence buildSequence(final String sequence) {
        // The `GappedSequence` is constructed with 10.
        int arrSize = 10;
        GappedSequence testSequence = new GappedSequence(arrSize);
        int[] masks = new int[sequence.length()];
        int[] flags = Sequence.getFlags();
        // The mask is built over a zeroed int array sized to the source, and it is attached before
        // any base is appended.
        BitMask bitMask = new BitMask(masks, sequence.length());
        testSequence.mask = bitMask;
        for (int i = 0; i < sequence.length(); i++) {
            char originalChar = sequence.charAt(i);
            testSequence.appendBase(originalChar);
            // Positions step by 10, so index 4 gets 40; tests that pass other values to
            // `setPosition` rely on this pattern.
            int l2 = 10 * i;
            testSequence.setPosition(i, l2);
            // With null flags, only the first base is added and the final length check is skipped.
            if (flags == null) {
                return testSequence;
            }
        }
        assertEquals(messages[52], sequence.length(),
                testSequence.length());
        return testSequence;
    }


    private static char[] toXorChars(String str2) {
        char xorArr[] = str2.toCharArray();
        // Only a one-char slice gets this extra XOR with 110 before `decryptChars`.
        if (xorArr.length < 2) {
            xorArr[0] = (char) (xorArr[0] ^ 110);
        }
        return xorArr;
    }

    private static String decryptChars(int keyEnd, char xorArr[]) {
        int len = xorArr.length;
        for (int i = 0; i < len; i++) {
            int encodedChar = 110;
            // The value mixed in cycles with period 7 by index, and index 6 falls to the default.
            switch (i % 7) {
                default:
                    encodedChar = 110;
                    break;
                case 0:
                    encodedChar = 102;
                    break;

                case 1:
                    encodedChar = 76;
                    break;

                case 2:
                    encodedChar = 96;
                    break;

                case 3:
                    encodedChar = 31;
                    break;

                case 4:
                    encodedChar = 75;
                    break;

                case 5:
                    encodedChar = 106;
                    break;
            }
            int keyChar = keyEnd;
            char encodedC = xorArr[i];
            // Each char is XORed with `keyEnd` XORed with the value chosen for its index; the
            // chars are changed in place.
            xorArr[i] = (char) (encodedC ^ (keyChar ^ encodedChar));
        }

        // Interned, so equal table entries share one `String` instance.
        return new String(xorArr).intern();
    }

}
