/*
 * Test of Heartbeat staleness detection on a shared process file: a primary and a sibling
 * heartbeat are created on the same file, the sibling's timestamp is set by hand, and the
 * primary's allSiblingsStale verdict is checked twice. The static block builds the message strings
 * and the file before any test runs.
 */
package seq;

import java.io.File;

import seq.app.Application;

public class StaleProcessFileTest extends BaseTestCase {

    private static final String[] strings;
    /**
     * Shared by every test in the class; its path comes from TestPaths.getProcessFile.
     */
    private static File tempFile;

    // Decodes the packed string constants, then sets up the shared process file
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        if (packedLength > 0) while (true) {
            offset++;
            decoded[count++] = decode(114, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        // The second pass reuses the same variables and keeps count, so its strings follow the
        // first pass's in the array.
        packed = "";
        packedLength = "".length();
        chunkLength = '\u001b';
        offset = -1;
        if (packedLength > 0) while (true) {
            offset++;
            decoded[count++] = decode(56, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
        tempFile = new File(TestPaths.getProcessFile());
    }

    protected void setUp() {
        logOncePerClass(strings[0]);
    }

    public void testStaleProcessFilePresent() {
        reportError(strings[2]);

        Heartbeat primary = null;
        Heartbeat sibling = null;

        try {
            primary = new Heartbeat(tempFile);
            Application.waitABit(20L);

            sibling = new Heartbeat(tempFile);
            // The sibling's timer is cancelled before its timestamp is written by hand below.
            sibling.timer.cancel();

            // Age and timeout in interval units: the sibling is backdated 5 intervals and the
            // timeout is 10, so the sibling is half the timeout old and allSiblingsStale must be
            // false.
            long freshIntervals = 5;
            sibling.writeTimestamp(System.currentTimeMillis() - Heartbeat.intervalMillis * freshIntervals);
            long timeoutMillis = Heartbeat.intervalMillis * freshIntervals * 2;
            boolean expectNoSiblings = primary.allSiblingsStale(timeoutMillis);
            assertTrue(strings[1], !expectNoSiblings);

            // After the primary writes the current time, the same timeout must now give true.
            primary.writeTimestamp(System.currentTimeMillis());
            boolean expectSiblings = primary.allSiblingsStale(timeoutMillis);
            assertTrue(strings[3], expectSiblings);

        } finally {
            if (primary != null) primary.stop();
            if (sibling != null) sibling.stop();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
