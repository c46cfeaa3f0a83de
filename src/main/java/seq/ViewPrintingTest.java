/*
 * Each test reports a message, then calls checkPrinting with one of two loadFile names and a page
 * number. checkPrinting opens a menu, loads that name at that page, collects output into a log
 * while ExecuteAction2 runs, waits for a dialog, and judges the log. setUp creates the AppDriver
 * that tearDown quits, and all message text comes from the messages table filled at class load.
 */
package seq;

import seq.app.AppDriver;
import java.util.Vector;

/**
 * Tests printing of the individual views.
 */

public class ViewPrintingTest extends BaseTestCase {

    private AppDriver app;
    /**
     * Filled in order by the static block; its indexes are fixed, since setUp, the tests and
     * checkPrinting read fixed slots.
     */
    private static final String[] messages = new String[14];

    static {
        // Same chunk layout as the other static decoders: a chunk, then one char with the next
        // chunk's length; the first run starts at length 20 with key 51, the second at 17 with key
        // 107.
        int stringStart = -1;
        int entryIndex = 0;
        String stringData = ""
                + "";
        int length = stringData.length();
        int sliceLen = 20;

        if (length > 0) for (; ; ) {
            stringStart += 1;
            String entry = stringData.substring(stringStart, stringStart + sliceLen);
            char[] chars = toCharsXor(entry);
            String decoded = decodeString40(51, chars);
            messages[entryIndex++] = decoded;
            stringStart += sliceLen;
            if (stringStart < length) {
                sliceLen = stringData.charAt(stringStart);
                continue;
            }
            break;
        }

        stringData = "" + "";
        length = stringData.length();
        sliceLen = 17;
        stringStart = -1;

        if (length > 0) for (; ; ) {
            stringStart += 1;
            String entry = stringData.substring(stringStart, stringStart + sliceLen);
            char[] chars = toCharsXor(entry);
            String decoded = decodeString40(107, chars);
            messages[entryIndex++] = decoded;
            stringStart += sliceLen;
            if (stringStart < length) {
                sliceLen = stringData.charAt(stringStart);
            } else {
                break;
            }
        }
    }

    @Override
    protected void setUp() {
        logOncePerClass(messages[8]);
        app = (AppDriver) AppDriver.createDriver();
    }

    @Override
    protected void tearDown() {
        app.quit();
    }


    /**
     * The base, contig and feature tests load messages[3] at pages 4, 1 and 5; the trace, quality
     * and restriction tests load messages[1] at pages 2, 3 and 7.
     */
    public void testBaseViewPrinting() {
        reportError(messages[10]);
        checkPrinting(messages[3], 4);
    }



    public void testTraceViewPrinting() {
        reportError(messages[13]);
        checkPrinting(messages[1], 2);
    }



    public void testQualityViewPrinting() {
        reportError(messages[7]);
        checkPrinting(messages[1], 3);
    }



    public void testRestrictionViewPrinting() {
        reportError(messages[5]);
        checkPrinting(messages[1], 7);
    }



    public void testContigViewPrinting() {
        reportError(messages[4]);
        checkPrinting(messages[3], 1);
    }


    public void testFeatureViewPrinting() {
        reportError(messages[2]);
        checkPrinting(messages[3], 5);
    }



    private void checkPrinting(String name, int page) {
        app.openMenu(messages[9]);

        // The interactive state is read once, before the file loads, and copied for the checks
        // below.
        boolean isHeadless = isNotInteractive();

        app.loadFile(name, page);

        boolean headless = isHeadless;

        Vector log = new Vector();

        // One timeout value serves both the output collection and the dialog wait.
        int timeout = 3000;
        // The log is passed to the collector, then the action runs with a null event, then the
        // dialog wait follows.
        app.collectOutput(timeout, null, log);
        ExecuteAction2.getInstance().actionPerformed(null);
        app.waitForDialog(timeout);


        // Only a single-line log gets special handling: a line starting with messages[11] triggers
        // chooseOption, and when headless either branch returns before the final report.
        if (log.size() == 1) {
            String l = (String) log.elementAt(0);
            if (l.startsWith(messages[11])) {

                app.chooseOption(messages[12]);
                if (headless) return;
            }
            app.report(messages[0] + l);
            if (headless) return;
        }
        // Reached for an empty log, a log of two or more lines, or a single line when not
        // headless; it reports the log size and contents.
        app.report(messages[6] + log.size() + "" + log);
    }

    /**
     * Only a single-character entry is changed, by XOR with 125.
     */
    private static char[] toCharsXor(String entry) {
        char[] chars = entry.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 125);
        }
        return chars;
    }

    private static String decodeString40(int key, char[] chars) {
        // Each char is XORed with key ^ mask, the mask picked by position modulo 7; the array is
        // changed in place and the result interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 125;
            }
            int xorValue = key ^ mask;
            char original = chars[i];
            char decoded = (char) (original ^ xorValue);

            chars[i] = decoded;
        }

        return new String(chars).intern();
    }

}
