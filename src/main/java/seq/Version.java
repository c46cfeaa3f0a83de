/*
 * Holds a three-part version number together with the TransactionState it belongs to. isNewerThan
 * compares against a minor and patch pair, and toString joins labels from the strings table with
 * the fields and the owner. The static initializer fills that table once, when the class loads,
 * through prepareChars and decodeChars.
 */
package seq;

/**
 * Model version object.
 */
public class Version {
    /** Major version number */
    public int major;
    /** Minor version number */
    public int minor;
    /** Minor-minor version number (or patch number) */
    public int patch;

    /**
     * Appended last by toString through StringBuilder.append(Object), which writes "null" when
     * unset.
     */
    public TransactionState owner;

    /**
     * Minor decides when it differs; otherwise patch decides, and equal patches count as newer.
     * With minor 2 and patch 5, (3, 0) gives false, (2, 5) gives true and (1, 9) gives true.
     */
    public boolean isNewerThan(int minor, int patch) {
        if (minor != this.minor) {
            return this.minor > minor;
        }
        return this.patch >= patch;
    }

    @Override
    public String toString() {
        // Labels come from slots 2, 1, 3 and 0, in that order, one before each value.
        return new StringBuilder().append(strings[2]).append(major)
                .append(strings[1]).append(minor).append(strings[3])
                .append(patch).append(strings[0]).append(owner).toString();
    }

    private static final String[] strings;

    static {
        // Four slots are filled by two passes sharing index, with factors 127 and 52; chunk
        // lengths come from the preset key, then from the character after each chunk.
        String[] proxyStrings = new String[4];
        int index = 0;
        String decodeString = "";
        int length = decodeString.length();
        char decodeShortKey = 9;
        int i = -1;
        if (length > 0) while (true) {
            i++;
            String encryptedString = decodeString.substring(i, i + decodeShortKey);
            proxyStrings[index++] = decodeChars(127, prepareChars(encryptedString));
            if ((i += decodeShortKey) >= length) {
                break;
            }
            decodeShortKey = decodeString.charAt(i);
        }
        String decodeString2 = "";
        int length2 = decodeString2.length();
        char decodeShortKey2 = 10;
        int i2 = -1;
        if (length2 > 0) while (true) {
            i2++;
            String encryptedString = decodeString2.substring(i2, i2 + decodeShortKey2);
            proxyStrings[index++] = decodeChars(52, prepareChars(encryptedString));
            if ((i2 += decodeShortKey2) >= length2) {
                break;
            }
            decodeShortKey2 = decodeString2.charAt(i2);
        }
        strings = proxyStrings;
    }

    /**
     * Only one-character input has its first character flipped with 0x7c; other input passes
     * through unchanged.
     */
    private static char[] prepareChars(String decodeString) {
        char[] decodeCharArr = decodeString.toCharArray();
        if (decodeCharArr.length < 2) {
            decodeCharArr[0] ^= '\u007c';
        }
        return decodeCharArr;
    }

    /**
     * Each character is XORed with decodeFactor combined with a per-position value cycling every
     * seven characters, then the result is interned.
     */
    private static String decodeChars(int decodeFactor, char[] decodeCharArr) {
        for (int i = 0; i < decodeCharArr.length; i++) {
            int val;
            switch (i % 7) {
                case 0:
                    val = 83;
                    break;
                case 1:
                    val = 88;
                    break;
                case 2:
                    val = 1;
                    break;
                case 3:
                    val = 63;
                    break;
                case 4:
                    val = 122;
                    break;
                case 5:
                    val = 20;
                    break;
                default:
                    val = '\u007c';
                    break;
            }
            decodeCharArr[i] = (char) (decodeCharArr[i] ^ (decodeFactor ^ val));
        }
        return (new String(decodeCharArr)).intern();
    }
}
