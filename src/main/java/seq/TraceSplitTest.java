/*
 * Checks end to end that splitting a trace sequence through the application driver yields two
 * parts whose A, C, T and G value arrays are non-negative, each hold a positive value, and sum
 * back to the source values. The test opens the source and splits it, then runs a named step and
 * opens the source again. It then performs the ToolItemProvider30 action with a null event and
 * refreshes before reading sequences from the driver. Last, it exports and compares output files.
 * Problems are logged through driver.logFailure rather than asserted, and all message text comes
 * from the strings table filled by the static initializer.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import seq.app.AppDriver;

/**
 * Test suite for checks on generated trace files
 */
public class TraceSplitTest extends BaseTestCase {
    /**
     * Application singleton, fetched in setUp before each test.
     */
    private AppDriver driver;
    
    protected void setUp() {
        logOncePerClass(strings[5]);
        driver = (AppDriver)AppDriver.getInstance();
    }
    
    public void testTraceValuesAfterSplit() {
        reportError(strings[9]);
        String inFile0 = strings[2];
        // The split parts are named by appending suffixes to the source name.
        String inFile1 = inFile0 + strings[4];
        String inFile2 = inFile0 + strings[12];
        String outName = strings[0];
        // The output directory sits under the test base directory and ends with the platform
        // separator, so outFile can be appended to it.
        String outDir = TestPaths.getBaseDirectory() + outName + File.separator;
        String outFile = outName + FileNames.getDefaultExtension();
        driver.setOption(strings[10]);
        try {
            driver.open(inFile0);
            driver.split();
            driver.execute(inFile0, strings[13]);
            driver.open(inFile0);
            ToolItemProvider30.getInstance().performAction((ActionEvent) null);
            driver.refresh();
            Sequence s = driver.getSequence(inFile1);
            checkTrack(s);
            s = driver.getSequence(inFile2);
            checkTrack(s);
            assertSplitValuesMatch(inFile0, inFile1, inFile2);
            // The inner finally closes files and deletes the output directory even when export or
            // comparison throws; the outer finally closes everything for failures that happen
            // earlier.
            try {
                driver.exportFiles(outDir, outFile);
                driver.compareFiles(outDir, outFile);
            } finally {
                driver.closeAll();
                driver.deleteFiles(outDir);
            }
            
        } finally {
            driver.closeAll();
        }
    }
    
    /**
     * Reads each sequence's trace block and checks the four channels in turn.
     */
    private void assertSplitValuesMatch(String f0, String f1, String f2) {
        Sequence s = driver.getSequence(f0);
        BaseProfile trace0 = s.getTrace().getBlock();
        s = driver.getSequence(f1);
        BaseProfile trace1 = s.getTrace().getBlock();
        s = driver.getSequence(f2);
        BaseProfile trace2 = s.getTrace().getBlock();
        checkSplitDifference(trace0.getValuesA(), trace1.getValuesA(), trace2.getValuesA());
        checkSplitDifference(trace0.getValuesC(), trace1.getValuesC(), trace2.getValuesC());
        checkSplitDifference(trace0.getValuesT(), trace1.getValuesT(), trace2.getValuesT());
        checkSplitDifference(trace0.getValuesG(), trace1.getValuesG(), trace2.getValuesG());
    }
    
    /**
     * Checks that trace file0 values are the sum of trace file1 and trace
     * file2.
     */
    private void checkSplitDifference(short [] valuesOfTrace1, short [] valuesOfTrace2Subst1,
            short [] valuesOfTrace3Subst2) {
        // Only the largest absolute difference is reported, if it exceeds MAX_DIFF_PCT.
        int maxDiffPct = 0;
        int colIndex = 0;
        // Iterates over the source length, so each part array must be at least as long as the
        // source array.
        for (int i=0; i<valuesOfTrace1.length; i++) {
            // Example: source 50 with parts 20 and 25 gives a diff of 5; only the largest diff and
            // its index are kept.
            int diff = Math.abs(valuesOfTrace1[i] - (valuesOfTrace2Subst1[i] + valuesOfTrace3Subst2[i]));
            if (diff > maxDiffPct) {
                maxDiffPct = diff;
                colIndex = i;
            }
            // Logged for each index where the first part alone reaches the source value while the
            // second is still positive, for example source 30 with parts 30 and 1.
            if (valuesOfTrace2Subst1[i] >= valuesOfTrace1[i] && valuesOfTrace3Subst2[i] > 0) {
                driver.logFailure(strings[8] + i + "" + valuesOfTrace1[i] + ""
                + valuesOfTrace2Subst1[i] + "" + valuesOfTrace3Subst2[i]);
            }
        }
        
        // With a limit of 100, a largest diff of 101 is reported once with its index, and a diff
        // of 100 is not.
        if (maxDiffPct > MAX_DIFF_PCT) {
            driver.logFailure(strings[1] + colIndex + strings[14] + valuesOfTrace1.length + " "
            + valuesOfTrace1[colIndex] + strings[6] + valuesOfTrace2Subst1[colIndex] + strings[7]
            + valuesOfTrace3Subst2[colIndex]);
        }
    }
    
    private void checkTrack(Sequence s) {
        BaseProfile bc = s.getTrace().getBlock();
        checkNonNegative(bc.getValuesA());
        checkNonNegative(bc.getValuesC());
        checkNonNegative(bc.getValuesT());
        checkNonNegative(bc.getValuesG());
        
    }
    
    /**
     * Logs every negative entry, and logs once more if the array has no positive entry; an empty
     * array counts as having none.
     */
    private void checkNonNegative(short[] values) {
        boolean hasPositive = false;
        for (int i=0; i<values.length; i++) {
            if (values[i] < 0) {
                driver.logFailure(strings[15] + i +
                        strings[11] + values[i]);
            }
            if (!hasPositive && values[i] > 0) {
                hasPositive = true;
            }
        }
        if (!hasPositive) {
            driver.logFailure(strings[3]);
        }
    }
    
    private static final int MAX_DIFF_PCT = 100;
    private static final String [] strings;
    
    static {
        // Sixteen slots; the two unpack calls fill them one after another, the second starting at
        // the count returned by the first.
        String[] decoded = new String[16];
        int count = unpack("", 17, 13, decoded, 0);
        unpack("", 4, 74, decoded, count);
        strings = decoded;
    }
    
    /**
     * Splits a packed string into chunks, where each chunk after the first is
     * preceded by a character holding its length, and decodes every chunk.
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        // The caller gives the first chunk's length, and each later length comes from the char
        // just before that chunk; for example, firstLength 3 followed by a char of value 5 reads 3
        // characters and then 5.
        int length = firstLength;
        int pos = 0;
        if (packed.length() > 0) while (true) {
            out[count++] = decode(key, toChars(packed.substring(pos, pos + length)));
            pos += length;
            // Stops once the position reaches the end and returns the index of the next free slot.
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
        return count;
    }
    
    /**
     * A single-character input is XORed with 0x63 before decoding.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }
    
    // XORs each character with the key and a mask that repeats every seven characters.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 99;
                    break;
            }
            // Each character is XORed with key ^ mask, so running decode twice with the same key
            // restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
