/*
 * Carries an integer code alongside the message of an AppException; when MenuAction.getActions()
 * returns null, construction also passes a key built at class load to
 * AppException.setDefaultMessage.
 */
package seq;

public class CodedException extends AppException {
    private int code;
    /**
     * Built once at class load from the XOR routine below, with seed 108.
     */
    private static final String lookupKey = decodeKey(108, toCharKey(""));

    public CodedException(String s, int i) {
        super(s);
        this.code = i;
        if (MenuAction.getActions() == null) {
            AppException.setDefaultMessage(lookupKey);
        }
    }

    public int getCode() {
        return this.code;
    }

    // string decoding
    private static String decodeKey(int seed, char[] data) {
        // Each char is XORed with the seed and with one of seven constants picked by its index mod
        // 7; the update clause resets mask to seed, so every position uses the same seed.
        for (int i = 0, mask = seed; i < data.length; mask = seed) {
            data[i] ^= mask ^ (i % 7 == 0 ? 123 :
                    i % 7 == 1 ? 84 :
                            i % 7 == 2 ? 34 :
                                    i % 7 == 3 ? 51 :
                                            i % 7 == 4 ? 9 :
                                                    i % 7 == 5 ? 83 : 98);
            i++;
        }
        return new String(data).intern();
    }

    private static char[] toCharKey(String x) {
        char[] chars = x.toCharArray();
        // Only single-char input gets an extra XOR before decoding; any other length passes
        // through unchanged.
        if (chars.length != 1) return chars;
        chars[0] ^= 'b';
        return chars;
    }
}
