/*
 * Tests GappedSequence.toUngappedLocation against tables of expected gapped-to-ungapped index
 * pairs for four aligned sequences. The static initializer fills messages, which holds the
 * sequences and error labels, by splitting packed text into length-prefixed chunks and decoding
 * each chunk. checkLocations then walks a table and throws on the first mismatch.
 */
package seq;

public class LocationTest extends BaseTestCase {
    private static final String[] messages;
    static {
        // Packed strings are split into length-prefixed chunks, each decoded separately.
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk length is the char value of '%', which is 37; each later length is read
        // from the char that precedes its chunk.
        char chunkLength = '%';
        int offset = -1;
        // Entered only when the packed text has characters.
        if (packedLength > 0) outer:
        while (true) {
            // First-stage chunks use key 82, and second-stage chunks use key 43.
            int key = 82;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // offset moves past the chunk onto the next length char, which the
                        // offset++ before the next substring skips.
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        // When the first text is used up, decoding switches to a second packed
                        // text with a starting chunk length of '2', which is 50, and stage 0 ends
                        // the loop through break outer.
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '2';
                        offset = -1;
                        break;
                }
                key = 43;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    protected void setUp() {
        // Logs the setup message once per class.
        logOncePerClass(messages[10]);
    }

    public void testGettingUngappedLocations() {
        final String message = messages[7];
        reportError(message);

        String alignedSequence1 = messages[8];
        String alignedSequence2 = messages[9];
        String alignedSequence3 = messages[3];
        String alignedSequence4 = messages[5];
        // Evaluates to 45, the '-' character.
        final char gapCharacter = (char) (2 * 22 + 1);

        // Each entry pairs a gapped index with the expected ungapped index. Entries need not be
        // ordered, as 22 comes before 21 here, and several gapped indices can share one ungapped
        // index, as 6 and 7 both give 6.
        ExpectedLocation[] test1 = {
                new ExpectedLocation(this, 0, 0), new ExpectedLocation(this, 6, 6), new ExpectedLocation(this, 7, 6),
                new ExpectedLocation(this, 8, 7), new ExpectedLocation(this, 22, 19),
                new ExpectedLocation(this, 21, 18), new ExpectedLocation(this, 26, 23),
                new ExpectedLocation(this, 28, 23), new ExpectedLocation(this, 30, 24),
                new ExpectedLocation(this, 48, 40), };

        ExpectedLocation[] test2 = {
                new ExpectedLocation(this, 0, 0), new ExpectedLocation(this, 1, 0), new ExpectedLocation(this, 4, 0),
                new ExpectedLocation(this, 5, 1), new ExpectedLocation(this, 13, 9), new ExpectedLocation(this, 15, 10),
                new ExpectedLocation(this, 28, 21), new ExpectedLocation(this, 29, 22),
                new ExpectedLocation(this, 48, 40), new ExpectedLocation(this, 49, 41), };

        ExpectedLocation[] test3 = { new ExpectedLocation(this, 0, 0), new ExpectedLocation(this, 1, 1),
                new ExpectedLocation(this, 13, 12), new ExpectedLocation(this, 40, 37),
                new ExpectedLocation(this, 44, 41), new ExpectedLocation(this, 45, 41),
                new ExpectedLocation(this, 46, 41), };

        ExpectedLocation[] test4 = { new ExpectedLocation(this, 0, 0), new ExpectedLocation(this, 1, 0),
                new ExpectedLocation(this, 6, 0), new ExpectedLocation(this, 7, 1), new ExpectedLocation(this, 38, 25),
                new ExpectedLocation(this, 55, 41), new ExpectedLocation(this, 56, 41),
                new ExpectedLocation(this, 61, 41), };

        checkLocations(alignedSequence1, gapCharacter, test1);
        checkLocations(alignedSequence2, gapCharacter, test2);
        checkLocations(alignedSequence3, gapCharacter, test3);
        checkLocations(alignedSequence4, gapCharacter, test4);
    }

    private void checkLocations(String alignedSequence, char gapChar,
            ExpectedLocation[] tests) {
        GappedSequence sequence = new GappedSequence(alignedSequence, gapChar);

        // In interactive runs only the first entry of each table is checked.
        boolean shorten = BaseTestCase.isInteractive();
        for (int i = 0; i < tests.length; i++) {
            boolean shortened = shorten;
            ExpectedLocation test = tests[i];
            int ungapped = sequence.toUngappedLocation(test.gappedIndex);
            // On a mismatch, the sequence, the gapped index, and the expected and actual ungapped
            // indices are printed to stderr before failing.
            if (ungapped != test.ungappedIndex) {
                System.err.println((new StringBuilder()).append(messages[1])
                        .append(alignedSequence).append("").toString());
                System.err.println((new StringBuilder()).append(messages[6])
                        .append(test.gappedIndex).toString());
                System.err.println((new StringBuilder()).append(messages[0])
                        .append(test.ungappedIndex).toString());
                System.err.println((new StringBuilder()).append(messages[4])
                        .append(ungapped).toString());
                throw new AssertionError(messages[2]);
            }
            if (shortened)
                break;
        }
    }

    // Single-character strings get an extra mask before decoding.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character string gets an extra XOR with 0x79 before decode.
            chars[0] ^= 0x79;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask that repeats every seven positions, and the result is
     * interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
