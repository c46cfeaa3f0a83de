/*
 * A command whose name is a key built at class load; execute reports whether the handler is ready,
 * and validate delegates to verifyState.
 */
package seq;

public class ValidatingTask extends CommandBase {

    /**
     * Decoded once with seed 74 through the routine below.
     */
    private static final String keyName = decodeKey(74, toCharKey(""));

    protected ValidatingTask(String s) {
        super(keyName, s);
    }

    @Override
    public boolean execute() {
        return handler.isReady();
    }

    @Override
    protected void validate() throws AppException3 {
        verifyState();
    }

    // string decoding
    private static String decodeKey(int seed, char[] data) {
        for (int i = 0, mask = seed; i < data.length; mask = seed) {
            // Each char is XORed with the seed and with one of seven constants chosen by its index
            // mod 7.
            data[i] ^= mask ^ (i % 7 == 0 ? 48 :
                    i % 7 == 1 ? 39 :
                            i % 7 == 2 ? 6 :
                                    i % 7 == 3 ? 126 :
                                            i % 7 == 4 ? 52 :
                                                    i % 7 == 5 ? 32 : 38);
            i++;
        }
        return new String(data).intern();
    }

    private static char[] toCharKey(String x) {
        char[] chars = x.toCharArray();
        // Only single-char input gets the extra XOR; other lengths are unchanged.
        if (chars.length != 1) return chars;
        chars[0] ^= '&';
        return chars;
    }
}
