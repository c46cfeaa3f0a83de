/*
 * A UI test that opens an input through AppDriver, selects a sequence, selects a range in it and
 * focuses that range. It then creates a view of kind 2 for the sequence through AlignIRApp. It
 * checks that the view panel's name field shows the selected range and that its value field shows
 * the expected positions. Mismatches are reported through app.report, and tearDown shuts the
 * driver down after each test. Texts come from a nine-slot table that the static initializer
 * rebuilds from two packed blocks.
 */
package seq;

import seq.app.AlignIRApp;
import seq.app.AppDriver;

public class TraceViewSelectionTest extends BaseTestCase {
    private AppDriver app;
    private static final String[] strings;

    static {
        String[] ssTable = new String[9];
        int ssIndex = 0;

        String ssSource = "";
        int ssSourceLen = ssSource.length();
        int ssLen = 7;
        int ssOffset = -1;

        // While ssKey is -1, each first-block chunk is decoded with mask 40 and the outer loop
        // continues. After that block is used up, the second block is loaded, and its chunks are
        // decoded with mask 57 in the inner loop until its end exits the loop.
        if (ssSourceLen > 0) ss0:
        while (true) {
            int ssXorMask = 40;
            String ssChunk = ssSource.substring(++ssOffset, ssOffset + ssLen);
            int ssKey = -1;

            while (true) {
                String ssValue = decodeString(ssXorMask, decodeChars(ssChunk));

                switch (ssKey) {
                case 0:
                    ssTable[ssIndex++] = ssValue;
                    ssOffset += ssLen;

                    if (ssOffset < ssSourceLen) {
                        ssLen = ssSource.charAt(ssOffset);
                        break;
                    }

                    break ss0;
                default:
                    ssTable[ssIndex++] = ssValue;
                    ssOffset += ssLen;

                    if (ssOffset < ssSourceLen) {
                        ssLen = ssSource.charAt(ssOffset);
                        continue ss0;
                    }

                    // switch to the second packed block
                    ssSource = "";
                    ssSourceLen = ssSource.length();
                    ssLen = 29;
                    ssOffset = -1;
                }

                ssKey = 0;
                ssXorMask = 57;
                ++ssOffset;
                ssChunk = ssSource.substring(ssOffset, ssOffset + ssLen);
            }
        }

        strings = ssTable;
    }

    @Override
    protected void setUp() {
        logOncePerClass(strings[2]);
        app = (AppDriver) AppDriver.getInstance();
    }

    @Override
    protected void tearDown() {
        // Shutting down after each test means setUp fetches the driver again for the next one.
        app.shutdown();
    }

    public void testNewTraceViewSelection() {
        reportError(strings[6]);

        String sq = strings[0];
        String selectedRange = strings[5];

        app.open(strings[8]);
        app.select(sq);
        // The expected position text in strings[7] must agree with the range arguments passed
        // here.
        app.selectRange(selectedRange, 5, 5);
        // Selection and focus are completed before the view is created, and the checks read the
        // view's fields only afterward.
        app.focus(selectedRange);

        Sequence2 seq = (Sequence2) app.find(sq);

        // The cast requires that createView returns a TraceViewComponent for kind 2; any other
        // type throws ClassCastException.
        TraceViewComponent traceView = (TraceViewComponent) AlignIRApp.getInstance().createView(2, seq);

        String gotSelectedRange = traceView.getPanel().getFields().nameField.getText();

        if (!gotSelectedRange.equals(selectedRange)) {
            app.report(strings[4] + selectedRange + strings[3] + gotSelectedRange + "");
        }

        // The two fields are read from the same panel, one for the range name and one for its
        // positions.
        String gotPositions = traceView.getPanel().getFields().valueField.getText();
        String expectedPositions = strings[7];

        if (!gotPositions.equals(expectedPositions)) {
            app.report(strings[1] + expectedPositions + strings[3] + gotPositions + "");
        }
    }

    /**
     * A chunk shorter than two characters has its only character XORed with 51; longer chunks are
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            char char0 = chars[0];
            int bChar = 51;
            bChar ^= char0;
            chars[0] = (char) bChar;
        }

        return chars;
    }

    /**
     * The key for each position is the index mod 7 table value XORed with xorKey, applied in
     * place; the result is interned.
     */
    private static String decodeString(int xorKey, char[] chars) {
        char[] charsB = chars;
        int charsBLen = charsB.length;
        int charsIndex = 0;

        int nextKeyMod = xorKey;
        int charLen = charsBLen;

        while (charLen > charsIndex) {
            char replacementChar = charsB[charsIndex];
            int offsetKey = 0;

            switch (charsIndex % 7) {
            case 0:
                offsetKey = 'X';
                break;
            case 1:
                offsetKey = 'I';
                break;
            case 2:
                offsetKey = 'H';
                break;
            case 3:
                offsetKey = 't';
                break;
            case 4:
                offsetKey = ';';
                break;
            case 5:
                offsetKey = '7';
                break;
            case 6:
                offsetKey = '3';
                break;
            }

            int internalKey = offsetKey ^ nextKeyMod;
            replacementChar ^= internalKey;
            charsB[charsIndex] = replacementChar;
            ++charsIndex;
        }

        String result = new String(charsB);
        return result.intern();
    }
}
