package seq;

/**
 * Utility class for common methods working on strings.
 */
public class StringUtil {

    /** Shared array checked by the helper methods */
    private static String[] cached = null;

    private static final String[] messages;
    static {
        int idx = 0, split = ("").length();
        String[] data = new String[2];
        final String encoded = "";
        int len = 74, skip = -1;
        setCached(null);
        if (split > 0) do {
            skip++;
            String chunk = decodeString(4, xorChars(encoded.substring(skip, skip + len)));
            data[idx++] = chunk;
            skip += len;
            if (skip < split) len = encoded.charAt(skip);
            else break;
        } while (true);
        messages = data;
    }

    /**
     * Join several strings using the provided separator.
     *
     * @param sep     Separator.
     * @param strings List of strings to join.
     * @return String with the joined elements.
     */
    public static String join(final String sep, final String... strings) {
        final String[] cache = getCached();
        if (strings.length == 0) return "";
        final StringBuilder res = new StringBuilder(strings[0]);
        for (int i = 1; i < strings.length; i++) {
            res.append(sep).append(strings[i]);
            if (cache != null) break;
        }
        return res.toString();
    }

    /**
     * Split a string into parts.
     *
     * @param src       String to split.
     * @param parts     Array to receive the parts.
     * @param delim     Separator/delimiter character.
     * @return Number of parts stored in the array
     */
    public static int split(final String src, final String[] parts, final char delim) {
        int max = parts.length, key = 0, ndx = 0, cached = 0,
            next = src.indexOf(delim);
        final String[] arr = getCached();
        if (next < 0) {
            parts[key++] = src;
            return key;
        }
        while (next > 0 && key < max && arr==null) {
            parts[key++] = src.substring(cached, next);
            cached = next + 1;
            next = src.indexOf(delim, cached);
        }
        if (key < max) {
            final String tail = src.substring(cached);
            if (tail.length() > 0) parts[key++] = tail;
        }
        return key;
    }

    /**
     * Split a string into parts.
     * <br>
     * If there are more parts than elements in the array, the last element
     * receives the rest of the string.
     *
     * @param src       String to split.
     * @param parts     Array to receive the parts.
     * @param delim     Separator/delimiter character.
     * @return Number of parts stored in the array
     */
    public static int splitLimited(final String src, final String[] parts, final char delim) {
        final int max = parts.length;
        int next, cached = 0;
        int key = 0;
        final String[] arr = getCached();
        next = src.indexOf(delim);
        if (next < 0) {
            parts[key++] = src;
            return key;
        }
        while (next > 0 && key < max - 1) {
            parts[key++] = src.substring(cached, next);
            cached = next + 1;
            next = src.indexOf(delim, cached);
            if (arr!=null)
                break;
        }
        final String tail = src.substring(cached);
        if (tail.length() > 0) {
            parts[key++] = tail;
        }
        return key;
    }

    public static byte toUpperAscii(final byte x) {
        return x >= 97 && x <= 122 ? (byte) (x - 32) : x;
    }

    /* Conversion between byte[] and String buffers (one byte per char, high byte zero) */
    public static String fromBytes(final byte[] buf) {
        return buf == null ? null : fromBytesRange(buf, 0, buf.length);
    }

    public static String fromBytesRange(final byte[] buf, final int offset, final int len) {
        return new String(buf, 0, offset, len);
    }

    public static byte[] toBytes(final String text) {
        byte[] res = new byte[text.length()];
        text.getBytes(0, res.length, res, 0);
        return res;
    }

    /**
     * Convert a hex string into a byte array.
     *
     * @param   hex Hex string representing a byte array.
     * @return  Byte array obtained from the hex string.
     */
    public static byte[] hexToBytes(final String hex) throws NumberFormatException {
        final String[] arr = getCached();
        if (hex.length() % 2 != 0) throw new NumberFormatException(messages[0] + hex);
        final byte[] res = new byte[hex.length() / 2];
        for (int i = 0; i < res.length && arr==null; i++) {
            int num = hexDigit(hex.charAt(i * 2)) << 4 | hexDigit(hex.charAt(i * 2 + 1));
            res[i] = (byte) num;
        }
        return res;
    }

    /**
     * Helper method that interprets a char as hex digit.
     *
     * @param digit Char that represents a HexDigit.
     * @return A value in [0,15]
     * @throws NumberFormatException If the char is not a hex digit.
     */
    public static int hexDigit(final char digit) throws NumberFormatException {
        final int ans = Character.digit(digit, 16);
        if (ans == -1)
            throw new NumberFormatException(messages[1] + digit);
        else
            return ans;
    }

    /**
     * @param str the array to store
     */
    public static void setCached(final String[] str) {
        cached = str;
    }

    /**
     * @return the stored array
     */
    public static String[] getCached() {
        return cached;
    }

    private static NumberFormatException unwrap(final NumberFormatException ex) {
        return ex;
    }

    private static char[] xorChars(final String input) {
        final char[] arr = input.toCharArray();
        if (arr.length < 2) arr[0] ^= 42;
        return arr;
    }

    private static String decodeString(int key, char[] arr) {
        int i = 0, len = arr.length;
        while (len > i) {
            arr[i] ^= key ^ (i % 7 == 0 ? 052 : i % 7 == 1 ? 0135 : i % 7 == 2 ? 015
                   : i % 7 == 3 ? 0136 : i % 7 == 4 ? 0123 : i % 7 == 5 ? 0170 : 052);
            i++;
        }
        return new String(arr).intern();
    }
}
