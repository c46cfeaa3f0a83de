/*
 * Drives the application through an ID-retrieval action for a series of inputs and checks the
 * reported ID count after each one. Each test calls app.prepare() and then runIdCheck, which
 * starts a DialogFillerThread sharing a result Vector with the test, fires the tool action, and
 * then judges the collected results. setUp takes the driver singleton and tearDown calls closeAll
 * after every test. The strings table, filled once by the static initializer, supplies the texts
 * the tests pass to the driver and helpers.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;
import seq.app.AppDriver;

/**
 * UI test that checks how many IDs are found for several inputs.
 */
public class IdRetrievalTest extends BaseTestCase {
    /**
     * Set in setUp from AppDriver.getInstance(); getApp hands it to other code in the package.
     */
    private AppDriver app;

    protected void setUp() {
        logOncePerClass(strings[14]);
        app = (AppDriver) AppDriver.getInstance();
    }

    protected void tearDown() {
        app.closeAll();
    }

    public void testGetOneID() {
        reportError(strings[15]);
        app.prepare();
        runIdCheck(strings[1], 1);
    }

    public void testTwoIdsWithSpaces() {
        reportError(strings[13]);
        app.prepare();
        int numberOfSelectedIDs = 2;
        runIdCheck(strings[0], numberOfSelectedIDs);
        // Read after the first check; it is written back, incremented, only when
        // MenuAction.getActions() returns null at the end.
        int countIDs = AbstractExportAction.getMode();

        // Each call raises the expected total before passing it, so the expectations run 2, 4, 6,
        // 8, 11 and then 14.
        runIdCheck(strings[5], numberOfSelectedIDs += 2);
        runIdCheck(strings[9], numberOfSelectedIDs += 2);
        runIdCheck(strings[10], numberOfSelectedIDs += 2);
        runIdCheck(strings[11], numberOfSelectedIDs += 3);
        runIdCheck(strings[3], numberOfSelectedIDs += 3);

        // The resolved file is opened, processed and saved back to the same path, after which the
        // count must still equal the final total of 14.
        String path = TestPaths.resolvePath(strings[8]);
        try {
            app.openFile(path);
            app.process();
            app.saveAs(path);

            app.checkCount(numberOfSelectedIDs);
        } finally {
            app.closeAll();

            // Remember the folder of the saved file.
            File currentFolder = new File(path);
            // Runs in finally, so the folder is recorded even when a check fails; File.getParent
            // yields null for a path with no parent part.
            app.setLastFolder(currentFolder.getParent());
        }

        if (MenuAction.getActions() == null) {
            AbstractExportAction.setMode(++countIDs);
        }
    }

    /**
     * Starts a dialog filler thread with the given input, triggers the action
     * and checks the number of IDs reported.
     * 
     * @param inputString
     *            the text handed to the dialog filler thread
     * @param numberOfSelectedIDs
     *            the number of IDs expected to be found
     */
    private void runIdCheck(String inputString, int numberOfSelectedIDs) {
        // Shared with the filler thread, which adds its outcomes here; Vector's synchronized
        // methods let both threads use it.
        Vector flResults = new Vector();
        int maxMillisecondsForCriterionSuccess = 5000;
        int maxWait = 1000;

        // Started before the action fires, so it is already running when the action is triggered;
        // it gets the same 5000 ms limit.
        new DialogFillerThread(this, inputString, 
                maxMillisecondsForCriterionSuccess, flResults).start();

        ToolItemProvider07.action.perform((ActionEvent) null);
        // Pauses 6000 ms (5000 plus 1000) before the results are inspected.
        app.pause(maxMillisecondsForCriterionSuccess + maxWait);

        // No result yet: wait once more for the filler thread.
        if (flResults.size() == 0) {
            // Passes the 5000 ms limit and the same Vector, then pauses another 5000 ms, so one
            // call can spend up to 16000 ms in pauses.
            app.waitForResults(maxMillisecondsForCriterionSuccess, null,
                    flResults);
            app.pause(maxMillisecondsForCriterionSuccess);
        }

        // Fails on more than one result, or on a single result that differs from successResult; an
        // empty Vector passes here and leaves the outcome to assertCount.
        if ((flResults.size() > 1)
                || ((flResults.size() == 1) && !flResults.elementAt(0)
                        .equals(ToolItemProvider07.successResult))) {
            app.fail(strings[6] + flResults);
        }

        // Checks against the running total from the caller, then calls verify with three fixed
        // entries of the strings table.
        app.assertCount(strings[7], numberOfSelectedIDs);
        app.verify(strings[2],
                strings[4],
                strings[12]);
    }

    /** Returns the driver used by the given test. */
    static AppDriver getApp(IdRetrievalTest test) {
        return test.app;
    }

    private static final String[] strings;

    static {
        // Two passes write into this 16-slot array through one shared index, the first with factor
        // 63 and the second with factor 7.
        String[] proxyStrings = new String[16];
        int index = 0;
        String decodeString = "";
        int length = decodeString.length();
        char decodeShortKey = 18;
        int i = -1;
        // The first chunk length is the preset key; after each chunk, the character at the current
        // position gives the next length, and i++ steps past it.
        if (length > 0) while (true) {
            i++;
            String encryptedString = decodeString.substring(i, i + decodeShortKey);
            proxyStrings[index++] = decodeChars(63, prepareChars(encryptedString));
            if ((i += decodeShortKey) >= length) {
                break;
            }
            decodeShortKey = decodeString.charAt(i);
        }
        decodeString = "";
        length = decodeString.length();
        decodeShortKey = 16;
        i = -1;
        if (length > 0) while (true) {
            i++;
            String encryptedString = decodeString.substring(i, i + decodeShortKey);
            proxyStrings[index++] = decodeChars(7, prepareChars(encryptedString));
            if ((i += decodeShortKey) >= length) {
                break;
            }
            decodeShortKey = decodeString.charAt(i);
        }
        // Assigned only after both passes, so the final field never refers to a partly filled
        // array.
        strings = proxyStrings;
    }

    /**
     * Only one-character input has its first character flipped with 21; longer input is returned
     * unchanged.
     */
    private static char[] prepareChars(String decodeString) {
        char[] decodeCharArr = decodeString.toCharArray();
        if (decodeCharArr.length < 2) {
            decodeCharArr[0] ^= 21;
        }
        return decodeCharArr;
    }

    /**
     * Each character is XORed with decodeFactor combined with a value picked by position modulo 7,
     * so the pattern repeats every seven characters; interning makes equal results share one
     * String.
     */
    private static String decodeChars(int decodeFactor, char[] decodeCharArr) {
        for (int i = 0; i < decodeCharArr.length; i++) {
            int val;
            switch (i % 7) {
                case 0:
                    val = 80;
                    break;
                case 1:
                    val = 30;
                    break;
                case 2:
                    val = 72;
                    break;
                case 3:
                    val = 24;
                    break;
                case 4:
                    val = 66;
                    break;
                case 5:
                    val = 86;
                    break;
                default:
                    val = 21;
                    break;
            }
            decodeCharArr[i] = (char) (decodeCharArr[i] ^ (decodeFactor ^ val));
        }
        return (new String(decodeCharArr)).intern();
    }
}
