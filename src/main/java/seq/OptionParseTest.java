/*
 * Checks that alignment options survive a round trip through their string form. The test turns a
 * fresh instance and a default instance into text with describe and parses each back. It also
 * parses a fixed string from the table and compares every result field by field with the expected
 * object. Any mismatch is reported through the application driver's fail method, with a message
 * naming the field and both values.
 */
package seq;

import seq.app.AppDriver;

/**
 * Tests conversion of alignment options into a string representation and back.
 */
public class OptionParseTest extends BaseTestCase {

    /**
     * Driver obtained in setUp; every field mismatch is reported through it.
     */
    private AppDriver app;

    // Messages.
    private static final String[] messages;

    static {
        // Decodes the string table.
        String[] strings = new String[12];
        int count = 0;
        String encoded = "";
        int length = ""
            .length();
        char chunkLength = '\t';
        int pos = -1;
        // Two run tables feed one array. Phase -1 reads the first table with key 56. When that
        // table is used up, the variables are reset to the second table, and phase 0 reads its
        // runs with key 119 until it too is used up, which ends the outer loop.
        if (length > 0) outer: while (true) {
            int key = 56;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                String decoded = decrypt(key, xorChars(chunk));
                switch (phase) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // Resets to the second table; pos of -1 plus the increment below starts
                        // reading at index 0.
                        encoded = "";
                        length = ""
                            .length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 119;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
        messages = strings;
    }

    protected void setUp() {
        logOncePerClass(messages[10]);
        // The cast requires the shared instance to be an AppDriver, or setUp throws
        // ClassCastException.
        this.app = (AppDriver)AppDriver.instance();
    }

    /**
     * Tests conversion of alignment options to string representation and back.
     */
    public void testOptionStringParsing() {
        reportError(messages[1]);
        AlignmentOptions ao1 = new AlignmentOptions();
        // Round trip of a freshly constructed instance: describe, then parse, must give back equal
        // fields.
        assertOptionsEqual(ao1, AlignmentOptions.parse(ao1.describe()));
        // A fixed text from the table must parse to the same values as the no-argument
        // constructor.
        assertOptionsEqual(ao1, AlignmentOptions.parse(messages[7]));
        // Repeats the round trip for the instance that createDefault returns.
        ao1 = AlignmentOptions.createDefault();
        assertOptionsEqual(ao1, AlignmentOptions.parse(ao1.describe()));
    }
    
    /**
     * Utility method to check whether two sets of alignment options are equal.
     */
    private void assertOptionsEqual(AlignmentOptions ao1, AlignmentOptions ao2) {
        // Prefix and title are compared with equals on ao1's value, so a null prefix or title in
        // ao1 throws NullPointerException before any message is built.
        if (!ao1.getPrefix().equals(ao2.getPrefix())) {
            // Each message joins a field label, the expected value, messages[0] as separator and
            // the parsed value, for example label, then ao1's prefix, then the separator, then
            // ao2's prefix.
            app.fail(new StringBuilder().append(messages[2]).append(ao1.getPrefix()).append(messages[0]).append(ao2.getPrefix()).toString());
        }
        // Scale, index and the four flags are compared with != instead of equals.
        if (ao1.getScale() != ao2.getScale()) {
            app.fail(new StringBuilder().append(messages[5]).append(ao1.getScale()).append(messages[0]).append(ao2.getScale()).toString());
        }
        if (ao1.getIndex() != ao2.getIndex()) {
            app.fail(new StringBuilder().append(messages[3]).append(ao1.getIndex()).append(messages[0]).append(ao2.getIndex()).toString());
        }
        if (!ao1.getTitle().equals(ao2.getTitle())) {
            app.fail(new StringBuilder().append(messages[8]).append(ao1.getTitle()).append(messages[0]).append(ao2.getTitle()).toString());
        }
        if (ao1.isReverse() != ao2.isReverse()) {
            app.fail(new StringBuilder().append(messages[11]).append(ao1.isReverse()).append(messages[0]).append(ao2.isReverse()).toString());
        }
        if (ao1.isComplement() != ao2.isComplement()) {
            app.fail(new StringBuilder().append(messages[6]).append(ao1.isComplement()).append(messages[0]).append(ao2.isComplement()).toString());
        }
        if (ao1.isCircular() != ao2.isCircular()) {
            app.fail(new StringBuilder().append(messages[9]).append(ao1.isCircular()).append(messages[0]).append(ao2.isCircular()).toString());
        }
        if (ao1.isForward() != ao2.isForward()) {
            app.fail(new StringBuilder().append(messages[4]).append(ao1.isForward()).append(messages[0]).append(ao2.isForward()).toString());
        }
    }

    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {charArray[0] = (char)(charArray[0]^88);}
        return charArray;
    }

    /**
     * Each character's mask depends on the key and on its position modulo 7; the resulting string
     * is interned.
     */
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i%7) {
                case 0:
                    chars[i] = (char)(chars[i]^key^35);
                    break;
                case 1:
                    chars[i] = (char)(chars[i]^key^36);
                    break;
                case 2:
                    chars[i] = (char)(chars[i]^key^40);
                    break;
                case 3:
                    chars[i] = (char)(chars[i]^key^12);
                    break;
                case 4:
                    chars[i] = (char)(chars[i]^key^44);
                    break;
                case 5:
                    chars[i] = (char)(chars[i]^key^108);
                    break;
                default:
                    chars[i] = (char)(chars[i]^key^88);
            }
        }
        return new String(chars).intern();
    }
}
