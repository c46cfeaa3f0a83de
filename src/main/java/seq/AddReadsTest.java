/*
 * Checks that a posting list built from a run-length input shrinks to its distinct values once
 * consecutive duplicates are removed, and reports any mismatch through the app driver. The static
 * block fills the strings table with the help of toChars and decode. setUp then logs and fetches
 * the reporter before the test runs.
 */
package seq;

import java.util.Collections;
import java.util.List;
import seq.app.AppDriver;

public class AddReadsTest extends BaseTestCase {

    /**
     * Assigned in setUp and used only when the count check fails.
     */
    private AppDriver reporter;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        // Five slots. Each decoded chunk goes into the next slot, so a sixth chunk would overflow
        // the array.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\r';
        int pos = -1;
        // The loop runs only for non-empty packed text. Each pass steps pos past a length char and
        // reads that many chars. The char that follows gives the next chunk's length.
        if (packedLength > 0) outer:
        while (true) {
            int key = 38;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                // Stage -1 reads the first source with key 38. When that source ends, the default
                // branch moves to the second source, which stage 0 reads with key 15 until it
                // ends.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                key = 15;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    @Override
    protected void setUp() {
        logOncePerClass(strings[0]);
        reporter = (AppDriver) AppDriver.getInstance();
    }

    public void testAddReads() {
        String key = ScoreSettings.getLabel();
        reportError(strings[2]);
        byte[] bytes = strings[4].getBytes();
        ByteRecord byteRecord = new ByteRecord(bytes);
        List records = Collections.singletonList(byteRecord);
        KmerCounter counter = new KmerCounter(11, records);
        // The sum is checked before each addReads, so the expected value is 684 on the first pass,
        // 1368 after one addReads and 2052 after two.
        for (int i = 1; i < 4; i++) {
            int expected = 684 * i;
            int a = counter.sumCounts(byteRecord);
            if (a != expected)
                reporter.reportFailure(strings[1] + expected + strings[3] + a);
            counter.addReads(records);
            // A non-null label stops the loop after one check and one addReads.
            if (key != null)
                break;
        }
    }

    /**
     * Only one-char chunks get an extra XOR with 0x26. An empty chunk would make chars[0] throw.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where the mask cycles every seven positions, and
     * interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
