package seq.app;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * The class which receives asynchronous signals from the operating system.
 */
class SignalListener implements SignalHandler {

    /**
     * Stored log messages.
     */
    private static final String[] messages;

    // Decodes the stored strings; every chunk after the first is preceded by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '"';
        int index = -1;
        if (length > 0) while (true) {
            index++;
            decoded[count++] = decode(4, prepare(packed.substring(index, index + chunk)));
            if ((index += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(index);
        }
        messages = decoded;
    }

    /**
     * The object whose action runs when a signal arrives.
     */
    final SignalAwareBase owner;

    /**
     * Creates a new signal listener for the platform.
     *
     * @param owner the object whose action runs on a signal.
     */
    SignalListener(SignalAwareBase owner) {
        this.owner = owner;
    }

    /**
     * Logs the signal's name and runs the owner's action if it has not run yet.
     *
     * @param signal the signal which arrived from the OS.
     */
    @Override
    public void handle(final Signal signal) {
        boolean trouble = Application.isStrictMode();
        Application.logMessage(messages[1] + signal.getName());
        if (!owner.handled) {
            owner.handled = true;
            owner.onSignal();
            if (trouble) { return; }
        }
        
        Application.logMessage(messages[0]);
    }

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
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
                    mask = 16;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
