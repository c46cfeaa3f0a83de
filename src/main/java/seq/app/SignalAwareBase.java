package seq.app;

import sun.misc.Signal;

/**
 * The base of the objects which respond to operating system signals.
 */
public abstract class SignalAwareBase {

    /**
     * Stored signal names for the operating system.
     */
    private static final String[] messages;

    // Decodes the stored strings; every chunk after the first is preceded by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0004';
        int index = -1;
        if (length > 0) while (true) {
            index++;
            decoded[count++] = decode(122, prepare(packed.substring(index, index + chunk)));
            if ((index += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(index);
        }
        messages = decoded;
    }

    /**
     * Marks execution of this instance, so it cannot happen twice.
     */
    boolean handled = false;

    /**
     * Creates a new object and registers one shared handler for both stored signals.
     */
    public SignalAwareBase() {
        SignalListener listener = new SignalListener(this);
        Signal.handle(new Signal(messages[1]), listener);
        Signal.handle(new Signal(messages[0]), listener);
    }

    /**
     * An operation to be triggered by a signal from the operating system.
     */
    protected abstract void onSignal();

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    /**
     * Decodes a stored string with the given key.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
