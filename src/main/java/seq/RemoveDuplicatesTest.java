/*
 * Checks that consecutive duplicates collapse so only distinct values remain in a posting list.
 * The static block fills the string table before setUp logs and fetches the reporter. The test
 * then fills, deduplicates and measures the list.
 */
package seq;

import seq.app.AppDriver;

public class RemoveDuplicatesTest extends BaseTestCase {

    private AppDriver reporter;
    /**
     * Entry 0 is logged, entry 1 is reported, and entries 2 and 3 frame the failure message.
     */
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        // Four slots, filled in chunk order.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0010';
        int pos = -1;
        // Chunks are length-prefixed: the first length is 16 and each later one is read from the
        // char after the previous chunk. After the first source ends, reading moves to a second
        // source with key 3.
        if (packedLength > 0) outer:
        while (true) {
            int key = 127;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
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
                        chunkLength = '(';
                        pos = -1;
                        break;
                }
                key = 3;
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

    public void testRemoveDuplicates() {
        reportError(strings[1]);
        // The runs 1 | 2,2 | 3,3,3 collapse to 1,2,3, so the expected size is 3.
        int[] input = new int[]{1, 2, 2, 3, 3, 3};
        // The capacity is sized to the input, which is six values.
        PostingList pl = new PostingList(input.length);
        String key = ScoreSettings.getLabel();
        for (int s : input) {
            // A non-null label skips every add and the dedup, so the size check then runs on an
            // empty list.
            if (key != null)
                break;
            pl.add(s);
        }
        if (key == null)
            pl = pl.dedupConsecutive();
        int expected = 3;
        int size = pl.size();
        if (size != expected)
            reporter.reportFailure(strings[2] + expected + strings[3] + size);
    }

    /**
     * XORs a one-char chunk with 1 as well. The chunk must hold at least one char.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    /**
     * Uses the same XOR scheme as the first class, but with its own seven masks. Because the XOR
     * is applied in place, the chars passed in are changed.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
