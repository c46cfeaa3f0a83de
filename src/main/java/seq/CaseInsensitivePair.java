/*
 * Holds two strings and compares them with another pair case-insensitively, with a null-aware
 * fallback when a null field makes the plain comparison throw; toString prints them in reverse
 * order around a separator.
 */
package seq;

class CaseInsensitivePair {
    /**
     * Built once at class load by running the unmask and decode helpers below.
     */
    private static final String separator = decode(47, unmask(""));
    private String first;
    private String second;

    CaseInsensitivePair(String objectA, String objectB) {
        first = objectA;
        second = objectB;
    }

    boolean matchesIgnoreCase(CaseInsensitivePair other) {
        try {
            try {
                // Both fields must match ignoring case; equalsIgnoreCase returns false rather than
                // throwing when only the argument is null.
                return !first.equalsIgnoreCase(other.first)
                        || !second.equalsIgnoreCase(other.second) ? false
                        : true;
            } catch (NullPointerException e) {
                // Reached when this pair's first is null, or when the firsts match and this pair's
                // second is null; in that case the result is true only when all four strings are
                // null.
                if (other.first == null) {
                    if (first == null) {
                        if (other.second == null) {
                            if (second == null) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        } catch (NullPointerException e) {
            // A null other throws again from other.first inside the inner catch, and that
            // exception is rethrown unchanged here.
            throw e;
        }
    }

    @Override
    public String toString() {
        // Second comes before first, followed by a closing parenthesis that the separator is
        // expected to open.
        return second + separator + first + ")";
    }

    // Single-character strings get an extra mask before decoding.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask that cycles every seven positions; for example,
     * position 8 uses mask 31, so with key 47 it is XORed with 48.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
