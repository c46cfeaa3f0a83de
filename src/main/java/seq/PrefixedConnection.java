/*
 * A command whose prefix is built once in the static block and passed, along with the name, to the
 * superclass. The block sits at the end, but class initialization still finishes before any
 * constructor runs. perform reports whether the handler is ready, and validate delegates to
 * verifyState.
 */
package seq;

public class PrefixedConnection extends CommandBase {
    private static final String prefix;

    protected PrefixedConnection(String name) {
        super(prefix, name);
    }

    @Override
    public boolean perform() {
        return handler.isReady();
    }

    @Override
    protected void validate() throws AppException3 {
        this.verifyState();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-char array is XORed here, with 67.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 67);
        }

        return chars;
    }

    // XORs each char with the key and a mask that cycles every seven positions.
    private static String decodeXor(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 67;
                    break;
            }
            // At position 3 the mask is 121, and with key 116 the combined key is 116 ^ 121 = 13.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

    static {
        prefix = decodeXor(116, toXorChars(""));
    }
}
