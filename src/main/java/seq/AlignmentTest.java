package seq;

import java.util.StringTokenizer;
import java.util.Vector;

import junit.framework.Assert;

import seq.app.AppDriver;
import seq.app.Application;

public class AlignmentTest extends BaseTestCase {
    private AppDriver app;

    private final int missingValue = -999;

    private static String configKey;

    private static boolean oldVal;

    protected void setUp() {
        logOncePerClass(strings[20]);
        app = (AppDriver) (AppDriver.getInstance());
        oldVal = Application.getSequenceDoc().getBoolean(configKey, false);
        Application.getSequenceDoc().setBoolean(configKey, true);
    }

    protected void tearDown() {
        Application.getSequenceDoc().setBoolean(configKey, oldVal);
        app.closeAll();
    }

    /**
     * Make sure that indel tag positions stay the same when the sequence is
     * assembled again.
     */
    public void testIndelTagsKept() {
        reportError(strings[64]);
        String name = strings[79];
        int pos = 50;
        app.openProject(strings[62]);
        Application.getSequenceDoc().setBoolean(configKey, false);
        app.importFile(strings[49]);
        Sequence seq = app.getSequence(name);
        int length = seq.length();
        app.addTag(strings[40], name, pos, length - 1);
        app.checkTag(name, strings[40], pos, length - 1);
        app.assemble();

        app.checkTag(name, strings[40], pos, length - 1);
    }

    /**
     * Inserts trailing As into a sequence and checks the position found after
     * assembling.
     */
    public void testGappedPosition() {
        reportError(strings[33]);
        String modeRebuilding = Environment2.getMode();

        app.openProject(strings[67]);
        final int count = 2;
        Sequence s1 = app.getSequence(strings[55]);
        int i;
        for (i = 0; i < count; i++) {
            s1.insert(150, 'A');
            if (modeRebuilding == null) {
                break;
            }
        }
        // Rebuild only once all bases were inserted
        if (i >= count) {
            app.selectAll();
            app.removeGaps();
            app.selectAll();
            app.assemble();
        }
        Sequence output = app.getSequence(strings[51]);
        int position = getPosition(output);
        System.out.println(strings[6] + position);
        // Calculate the expected result.
        int expected = (177 - 6) + count;
        if (position != expected) {
            app.fail(strings[39] + expected + strings[75] + position);
        }
    }

    /**
     * Make sure assembling in reverse gives the same alignment position as
     * assembling forwards.
     */
    public void testKBCalledReversedFinding() {
        reportError(strings[29]);
        app.openProject(strings[56]);
        String name = strings[5];
        app.select(name);
        app.assemble();
        int expected = getPosition(app.getSequence(name));
        app.closeAll();
        app.openProject(strings[56]);
        // Assemble the copy in reverse.
        app.select(name);
        app.reverseComplement();
        app.select(name);
        app.assemble();
        app.reverseComplement();
        int reversedPos = getPosition(app.getSequence(name));

        if (reversedPos != expected) {
            app.fail(strings[83] + expected + strings[24] + reversedPos);
        }
    }

    public void testKBCalledFinding() {
        reportError(strings[32]);
        app.openProject(strings[56]);
        app.select(strings[11]);
        app.processSelected();
        // Assemble and check results.
        app.assemble();
        String mode = Environment2.getMode();
        int expected = 9;
        int actual = parseCount();
        if (actual < expected) {
            app.fail(strings[60] + actual + strings[86] + expected);
            if (mode != null) {
                return;
            }
        }
        app.pass(strings[50] + actual);
    }

    public void testGapRemoveOnUnassemble() {
        String mode = Environment2.getMode();
        reportError(strings[9]);

        app.openProject(strings[67]);
        app.selectAll();
        app.removeGaps();
        app.selectAll();
        app.waitFor(500);
        app.assemble();
        app.waitFor(2000);
        app.selectAll();
        app.unassemble();
        app.waitFor(2000);
        int maxTolerance = 3000;
        Vector results = new Vector();
        app.collectMessages(maxTolerance, null, results);
        app.selectAll();
        app.removeGaps();
        app.waitFor(maxTolerance);
        if (results.size() > 0) {
            app.fail(strings[10] + results);
            if (mode != null) {
                return;
            }
        }
        app.pass(strings[37]);
    }

    public void testXedOutIndelFinding() {
        reportError(strings[14]);
        String mode = Environment2.getMode();
        app.openProject(strings[21]);
        String[] toTry = {strings[22], strings[19], strings[34] };
        for (int i = 0; i < toTry.length; i++) {
            Sequence search = app.getSequence(toTry[i]);
            app.select(search.getName());
            app.assemble();
            if (parseCount() != 1) {
                app.fail(strings[53] + search.getName());
                if (mode == null) {
                    app.pass(strings[45] + search.getName());
                }
            } else {
                app.pass(strings[45] + search.getName());
            }
            if (mode == null) {
                break;
            }
        }
    }

    /**
     * Verifies positions calculated for searches on indels.
     */
    public void testXedOutIndelPositionAccuracy() {
        String mode = Environment2.getMode();
        reportError(strings[44]);

        app.openProject(strings[21]);
        String[] toTry = {strings[22] };
        int[] assignedPositions = {237 };
        for (int i = 0; i < toTry.length; i++) {
            Sequence testTarget = app.getSequence(toTry[i]);
            app.select(testTarget.getName());
            assertPosition(testTarget, assignedPositions[i]);
            if (mode == null) {
                break;
            }
        }
    }

    public void testIndelSizingFromPeaks() {
        String mode = Environment2.getMode();
        reportError(strings[28]);
        app.openProject(strings[63]);

        String[] toAss = {strings[25] };
        int[] assignedSizes = {15 };

        int actualSize = 0;
        for (int i = 0; i < toAss.length; i++) {
            Sequence sizeTarget = app.getSequence(toAss[i]);
            int assignedSize = assignedSizes[i];
            app.select(sizeTarget.getName());
            app.assemble();
            int matchCount = parseCount();

            if (matchCount < 1) {
                app.fail(strings[53] + sizeTarget.getName());
                if (mode == null) {
                    actualSize = getSizeOf(sizeTarget);
                }
            } else {
                actualSize = getSizeOf(sizeTarget);
            }
            if (assignedSize == actualSize) {
                app
                        .pass(strings[77]
                                + sizeTarget.getName());
                if (mode == null) {
                    app
                            .fail(strings[16] + sizeTarget.getName() + strings[15] + assignedSize + strings[7] + actualSize);
                }
            } else {

                app
                        .fail(strings[16] + sizeTarget.getName() + strings[15] + assignedSize + strings[7] + actualSize);
            }
            if (mode == null) {
                break;
            }
        }
    }

    public void testPositionAccuracyReal() {
        String mode = Environment2.getMode();
        reportError(strings[85]);
        app.openProject(strings[63]);

        String[] toAss = {
            strings[65], strings[72],
            strings[27], strings[57],
            strings[51], strings[81],
            strings[84], strings[71],
            strings[87], strings[68],
            strings[88], strings[73],
            strings[82], strings[66],
            strings[47], strings[4],
            strings[17], strings[30],
            strings[80], strings[41]
        };
        int[] assignedPositions = {};

        for (int i = 0; i < toAss.length; i++) {
            assertPosition(app.getSequence(toAss[i]),
                    assignedPositions[i]);
            if (mode == null) {
                break;
            }
        }
    }

    private void assertPosition(Sequence testTarget, int assignedPosition) {
        int diff;
        app.select(testTarget.getName());
        String modeDirect = Environment2.getMode();
        app.assemble();
        if (parseCount() < 1) {
            diff = missingValue;
            if (modeDirect == null) {
                int position = getPosition(testTarget);
                diff = position - assignedPosition;
            }
        } else {
            diff = getPosition(testTarget) - assignedPosition;
        }
        if (diff == 0) {
            app
                    .pass(strings[76] + testTarget.getName());
            if (modeDirect != null) {
                return;
            }
        }
        if (diff == missingValue) {
            app.fail(strings[0]
                    + testTarget.getName());
            if (modeDirect != null) {
                return;
            }
        }
        app.fail(strings[46] + testTarget.getName() + strings[86] + assignedPosition + strings[52] + diff);
    }

    private int getPosition(Sequence testTarget) {
        int off = testTarget.getTags().find(strings[40]).first().getStart();
        return off;
    }

    private int getSizeOf(Sequence testTarget) {
        return AlignmentSearch.countPeaks(testTarget.getTags().find(strings[40]).first()
                .getPeakRange());
    }

    public void testTruePositives() {
        reportError(strings[12]);
        app.openProject(strings[63]);
        app.selectAll();
        app.assemble();
        int count = parseCount();
        logInfo(strings[3] + count + strings[54] + app.getStatusText());
        int lim = 376;
        Assert.assertTrue(strings[60] + count + strings[74] + lim,
                count >= lim);
    }

    public void testFindAfterClipping() {
        reportError(strings[2]);
        app.openProject(strings[63]);
        app.selectAll();
        setupOptions();
        app.selectAll();
        app.clipSelected();
        app.assemble();
        int count = parseCount();
        logInfo(strings[3] + count + strings[54] + app.getStatusText());
        int lim = 363;
        Assert.assertTrue(strings[60] + count + strings[74] + lim,
                count >= lim);
    }

    public void testSimpleRepeats() {
        reportError(strings[78]);
        app.openProject(strings[59]);
        checkRepeat(strings[43], 0, true);
        checkRepeat(strings[58], 0, true);
        checkRepeat(strings[23], 0, true);
        checkRepeat(strings[89], 1, false);
    }

    private void checkRepeat(String name, int expected, boolean exactly) {
        app.selectMatching(name);
        String modeIndeed = Environment2.getMode();
        app.assemble();
        int count = parseCount();
        logInfo(strings[3] + count + strings[54] + app.getStatusText());
        if (exactly) {
            Assert.assertTrue(strings[35] + count + strings[61] + expected, count <= expected);
            if (modeIndeed != null) {
                return;
            }
        }
        int lim = expected;
        Assert.assertTrue(strings[60] + count + strings[74] + lim,
                count >= lim);
    }

    public void testFalsePositives() {
        reportError(strings[36]);
        app.openProject(strings[8]);

        app.selectAll();

        app.assemble();
        int count = parseCount();
        int exp = 6;
        logInfo(strings[3] + count + strings[54] + app.getStatusText());
        Assert.assertTrue(strings[35] + count + strings[61] + exp,
                count <= exp);
    }

    public void testReversedFindAfterClipping() {
        reportError(strings[31]);
        app.openProject(strings[63]);

        app.selectAll();

        setupOptions();
        app.selectAll();

        app.clipSelected();
        app.selectAll();

        app.reverseComplement();
        app.waitFor(4000);
        app.assemble();

        int count = parseCount();
        logInfo(strings[3] + count + strings[54] + app.getStatusText());
        int lim = 363;
        Assert.assertTrue(strings[60] + count + strings[74] + lim,
                count >= lim);
    }

    /**
     * 454 version of testXedOutIndelFinding()
     */
    public void testIndelFinding454() {
        reportError(strings[18]);
        app.newProject();

        app.addFiles(new String[] {
            }, TestPaths.getSampleDir());
        app.processSelected();

        int maxTolerance = 3000;
        Vector results = new Vector();
        app.collectMessages(maxTolerance, null, results);
        app.assemble();
        app.waitFor(maxTolerance);
        if (results.size() == 0) {
            app.fail(strings[69]);
        }
    }

    /**
     * Reads the match count from the status text.
     */
    private int parseCount() {
        String status = app.getStatusText();
        Assert.assertTrue(strings[13] + status + "",
                status.startsWith(strings[1]));

        int lastComma = status.indexOf("");
        Assert.assertTrue(strings[70] + "" + strings[48]
                + status + "", lastComma > 0);

        String beforeCount = status.substring(lastComma + 1);

        beforeCount = beforeCount.trim();

        StringTokenizer tokens = new StringTokenizer(beforeCount);
        String firstToken = tokens.nextToken();
        if (firstToken.equalsIgnoreCase(strings[42])) {
            return 0;
        } else {
            return Integer.parseInt(tokens.nextToken());
        }
    }

    private void setupOptions() {
        ConfigSettings config = app.getClippingSettings();
        config.setQualityClipping(true);
        config.setErrorThreshold(.02f);
        config.setVectorClipping(false);
        config.setAmbiguityClipping(false);
    }

    // encrypted strings
    private static final String[] strings;

    static {
        String[] decoded = new String[90];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        if (dataLength > 0) outer: while (true) {
            int key = 104;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString48(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // switch to the second table with its own key
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 118;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        configKey = strings[26];
    }

    private static char[] toChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 't';
        }
        return cc;
    }

    private static String decodeString48(int n, char[] cc) {
        for (int c = 0; c < cc.length; c++) {
            int mask;
            switch (c % 7) {
            case 0:
                mask = 'm';
                break;
            case 1:
                mask = '+';
                break;
            case 2:
                mask = '>';
                break;
            case 3:
                mask = 'o';
                break;
            case 4:
                mask = '>';
                break;
            case 5:
                mask = '8';
                break;
            default:
                mask = 't';
                break;
            }
            cc[c] = (char) (cc[c] ^ (n ^ mask));
        }
        return new String(cc).intern();
    }

}
