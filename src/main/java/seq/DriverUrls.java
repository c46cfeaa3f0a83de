/*
 * Looks up the entry paired with the first prefix that a database string starts with, and passes
 * that entry to SafeClassLoader.loadAllowedClass. The prefix/value table is built once in the
 * static initializer, which splits two encoded blocks into length-prefixed chunks, XOR-decodes
 * each chunk with its block's key and arranges the interned results as pairs.
 */
package seq;

import java.sql.SQLException;

public class DriverUrls {
    // Returns the entry paired with the first prefix in the table that matches s, or null.
    public static String resolve(String s) {
        // When BaseCursor.getState() returns non-null, the loop stops after testing only the first
        // pair.
        int[] state = BaseCursor.getState();
        String found = null;
        // Even indexes hold prefixes and the next odd index holds the paired value, so the step is
        // two.
        for (int i = 0; i < lookupTable.length; i += 2) {
            if (s.startsWith(lookupTable[i])) {
                found = lookupTable[i + 1];
                break;
            }
            if (state != null) break;
        }
        return found;
    }

    /**
     * Nothing is loaded when no prefix matches; a SQLException from the loader leaves unchanged
     * through rethrow.
     */
    public static void load(String db) throws SQLException {
        String url = resolve(db);
        try {
            if (url != null) {
                SafeClassLoader.loadAllowedClass(url);
            }
        } catch (SQLException e) {
            throw rethrow(e);
        }
    }

    private static SQLException rethrow(SQLException e) {
        return e;
    }

    private static final String[] lookupTable;

    // Decodes the table; each encoded block is read in chunks whose length is stored before the next chunk.
    static {
        String[] s = new String[49];
        int i = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001c';
        // pos starts at -1 so the increment at the top of the loop lands on index 0; on later
        // passes the same increment skips the character that held the chunk length.
        int pos = -1;
        if (length > 0) while (true) {
            pos += 1;
            s[i++] = decode(124, toChars(encoded.substring(pos, pos + chunkLength))).intern();
            // After a chunk, pos points at the character that gives the next chunk's length;
            // reaching the block end stops reading.
            if ((pos += chunkLength) >= length) break;
            chunkLength = encoded.charAt(pos);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\u0015';
        pos = -1;
        if (length > 0) while (true) {
            pos += 1;
            s[i++] = decode(97, toChars(encoded.substring(pos, pos + chunkLength))).intern();
            if ((pos += chunkLength) >= length) break;
            chunkLength = encoded.charAt(pos);
        }
        // Each row pairs a prefix with its value; one value may serve several prefixes, as s[2]
        // does.
        lookupTable = new String[]{
                s[6], s[26],
                s[8], s[19],
                s[43], s[16],
                s[44], s[23],
                s[21], s[42],
                s[12], s[2],
                s[14], s[2],
                s[36], s[17],
                s[29], s[18],
                s[28], s[25],
                s[10], s[3],
                s[34], s[13],
                s[46], s[5],
                s[15], s[33],
                s[24], s[11],
                s[27], s[47],
                s[48], s[0],
                s[45], s[37],
                s[35], s[31],
                s[4], s[32],
                s[30], s[40],
                s[22], s[38],
                s[1], s[20],
                s[9], s[39],
                s[41], s[7],
        };
    }

    private static char[] toChars(String str) {
        char[] charArray = str.toCharArray();
        // A one-character chunk has that character XORed with 7 before decoding.
        if (charArray.length < (1 + 1)) {
            charArray[0] ^= 7;
        }
        return charArray;
    }

    private static String decode(int key, char[] encoded) {
        for (int i = 0; i < encoded.length; i++) {
            int mask;
            // The mask cycles with period seven over the position; with key 124 at position 8, 8 %
            // 7 is 1, so the mask is 74 and the character is XORed with 124 ^ 74 = 54.
            switch (i % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 7;
                    break;
            }
            encoded[i] ^= key ^ mask;
        }
        return new String(encoded).intern();
    }
}
