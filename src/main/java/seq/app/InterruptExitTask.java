package seq.app;

import seq.Controller;

/**
 * Responds to an operating system signal by logging a message and triggering the controller's action.
 */
public class InterruptExitTask extends SignalAwareBase {

    /**
     * The message logged when the signal arrives.
     */
    private final static String message = decode(100, prepare(""));

    /**
     * Logs the stored message and triggers the controller's action without an event.
     */
    @Override
    protected void onSignal() {
        Application.logMessage(message);
        Controller.getInstance().actionPerformed(null);
    }

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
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
                    mask = 48;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
