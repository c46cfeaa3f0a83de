package seq;

import java.util.Vector;

import seq.app.AppDriver;

public class SampleAlignmentTest extends BaseTestCase {

    /* ------------------------------------------------------------------------ */

    @Override
    protected void setUp() {
        logOncePerClass(STRINGS[3]);
        driver = (AppDriver) AppDriver.getInstance();
    }

    @Override
    protected void tearDown() {
        driver.shutdown();
    }

    public void testSamplesWithAlignedBasesAt() {
        reportError(STRINGS[0]);
        driver.open(STRINGS[1]);

        Sequence2 sequence2 = (Sequence2) driver.lookup(STRINGS[7]);
        Sequence[] samples = sequence2.getSamples();
        AlignmentWindow window = new AlignmentWindow(samples);
        checkPosition(window, 0, new String[] {
            STRINGS[16]});
        checkPosition(window, 82, new String[] {
            STRINGS[16]});
        checkPosition(window, 83, new String[] {
            STRINGS[16], STRINGS[4]});
        checkPosition(window, 454, new String[] {
            STRINGS[16], STRINGS[4], STRINGS[12]});
        checkPosition(window, 455, new String[] {
            STRINGS[4], STRINGS[12]});
        checkPosition(window, 500, new String[] {
            STRINGS[4], STRINGS[12]});
        checkPosition(window, 501, new String[] {
            STRINGS[12]});
        checkPosition(window, 505, new String[] {
            STRINGS[12]});
        checkPosition(window, 925, new String[] {
            STRINGS[2]});
        checkPosition(window, 926, new String[] {
            STRINGS[2], STRINGS[15], STRINGS[14]});
        checkPosition(window, 1152, new String[] {
            STRINGS[15], STRINGS[14]});
        checkPosition(window, 1334, new String[] {
            STRINGS[15], STRINGS[14], STRINGS[5]});
        checkPosition(window, 1335, new String[] {
            STRINGS[15], STRINGS[5]});
        checkPosition(window, 1391, new String[] {
            STRINGS[5]});
        checkPosition(window, 1659, new String[] {
            STRINGS[5]});

        window = new AlignmentWindow(samples, true);
        checkPosition(window, 501, new String[] {
            STRINGS[4], STRINGS[12]});
        checkPosition(window, 502, new String[] {
            STRINGS[4], STRINGS[12]});
        checkPosition(window, 619, new String[] {
            STRINGS[12]});
        checkPosition(window, 620, new String[] {
            STRINGS[12], STRINGS[2]});
        checkPosition(window, 626, new String[] {
            STRINGS[12], STRINGS[2]});
        checkPosition(window, 917, new String[] {
            STRINGS[2]});
        checkPosition(window, 918, new String[] {
            STRINGS[2], STRINGS[15]});
        checkPosition(window, 924, new String[] {
            STRINGS[2], STRINGS[15], STRINGS[14]});
        checkPosition(window, 1334, new String[] {
            STRINGS[15], STRINGS[14], STRINGS[5]});
        checkPosition(window, 1335, new String[] {
            STRINGS[15], STRINGS[14], STRINGS[5]});
        checkPosition(window, 1336, new String[] {
            STRINGS[15], STRINGS[14], STRINGS[5]});
        checkPosition(window, 1337, new String[] {
            STRINGS[15], STRINGS[5]});
    }

    public void testSamplesWithBasesBetween() {
        reportError(STRINGS[10]);
        ClickDetector.getTag();
        driver.open(STRINGS[1]);

        Sequence2 sequence2 = (Sequence2) driver.lookup(STRINGS[7]);
        Sequence[] samples = sequence2.getSamples();
        AlignmentWindow window = new AlignmentWindow(samples);
        checkRangeBases(window, 0, 0, new String[] {
            STRINGS[16]});
        checkRangeBases(window, 0, 82, new String[] {
            STRINGS[16]});
        checkRangeBases(window, 0, 83, new String[] {
            STRINGS[16], STRINGS[4]});
        checkRangeBases(window, 399, 400, new String[] {
            STRINGS[16], STRINGS[4]});
        checkRangeBases(window, 399, 401, new String[] {
            STRINGS[16], STRINGS[4], STRINGS[12]});
        checkRangeBases(window, 455, 504, new String[] {
            STRINGS[4], STRINGS[12]});
        checkRangeBases(window, 455, 504, new String[] {
            STRINGS[4], STRINGS[12]});
        checkRangeBases(window, 100, 1205, new String[] {
            STRINGS[16], STRINGS[4], STRINGS[12], STRINGS[2], STRINGS[15], STRINGS[14]});
        checkRangeBases(window, 454, 1206, new String[] {
            STRINGS[16], STRINGS[4], STRINGS[12], STRINGS[2], STRINGS[15], STRINGS[14], STRINGS[5]});
        checkRangeBases(window, 455, 1206, new String[] {
            STRINGS[4], STRINGS[12], STRINGS[2], STRINGS[15], STRINGS[14], STRINGS[5]});
        checkRangeBases(window, 501, 505, new String[] {
            STRINGS[12]});
        checkRangeBases(window, 501, 925, new String[] {
            STRINGS[12], STRINGS[2]});
        checkRangeBases(window, 501, 926, new String[] {
            STRINGS[12], STRINGS[2], STRINGS[15], STRINGS[14]});

        window = new AlignmentWindow(samples, true);
        checkRangeBases(window, 0, 0, new String[] {
            STRINGS[16]});
        checkRangeBases(window, 501, 501, new String[] {
            STRINGS[4], STRINGS[12]});
        checkRangeBases(window, 501, 619, new String[] {
            STRINGS[4], STRINGS[12]});
        checkRangeBases(window, 502, 620, new String[] {
            STRINGS[4], STRINGS[12], STRINGS[2]});
        checkRangeBases(window, 503, 620, new String[] {
            STRINGS[12], STRINGS[2]});
        checkRangeBases(window, 1336, 1337, new String[] {
            STRINGS[15], STRINGS[14], STRINGS[5]});
        checkRangeBases(window, 1337, 1337, new String[] {
            STRINGS[15], STRINGS[5]});

        window.reset();
        checkRangeWithReset(window, false, 501, 501, new String[] {
            STRINGS[4], STRINGS[12]});
        checkRangeWithReset(window, false, 502, 620, new String[] {
            STRINGS[4], STRINGS[12], STRINGS[2]});
        checkRangeWithReset(window, false, 1336, 1337, new String[] {
            STRINGS[15], STRINGS[14], STRINGS[5]});

        if (MenuAction.getActions() == null) {
            ClickDetector.setTag(STRINGS[11]);
        }
    }

    /* ------------------------------------------------------------------------ */

    private void checkRangeBases(AlignmentWindow window,
                                 int fromOffset,
                                 int toOffset,
                                 String[] alignedBases) {
        checkRangeWithReset(window, true, fromOffset, toOffset, alignedBases);
    }

    private void checkRangeWithReset(AlignmentWindow window,
                                     boolean reset,
                                     int fromOffset,
                                     int toOffset,
                                     String[] alignedBases) {
        if (reset) {
            window.reset();
        }

        Vector samplesVector = window.window(fromOffset, toOffset).getSamples();
        checkSamples(alignedBases, samplesVector);
    }

    private void checkPosition(AlignmentWindow window,
                               int offset,
                               String[] alignedBases) {
        window.reset();

        Vector window_positions = window.advanceTo(offset);
        checkSamples(alignedBases, window_positions);
    }

    private void checkSamples(String[] alignedBases, Vector window_positions) {
        String tag = ClickDetector.getTag();
        if (window_positions.size() != alignedBases.length) {
            driver.fail(STRINGS[8] + alignedBases.length + STRINGS[6] + window_positions.size());
        }
        for (int position = 0; position < window_positions.size(); position++) {
            Sequence sample = (Sequence) window_positions.elementAt(position);
            if (!sample.getName().equals(alignedBases[position])) {
                driver.fail(STRINGS[9] + position + STRINGS[13] + alignedBases[position] + STRINGS[6] +
                         sample.getName());
            }
            if (tag == null) {
                break;
            }
        }
    }

    /**
     * The application driver the tests run against.
     */
    private AppDriver driver;

    /* ------------------------------------------------------------------------ */

    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] strings = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001d';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            strings[count++] = decode(28, toChars(chunk));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '\u0006';
        pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            strings[count++] = decode(100, toChars(chunk));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        STRINGS = strings;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
