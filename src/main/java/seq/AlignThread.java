/*
 * Runs the owning action's openFiles on a separate thread, passing the application's main frame
 * and the file array most recently given to setFiles. run reads the field only when the thread
 * starts, so files set after start may not be seen, and files never set reach openFiles as null.
 */
package seq;

import java.io.File;

import seq.app.AlignIRApp;

/**
 * Thread that hands the chosen files to the owning action.
 **/
class AlignThread extends Thread {
    // ===========================================================
    // Member Variables
    // ===========================================================

    final OpenFilesAction owner;
    private File[] files;
    /**
     * The thread name is built once at class load by passing the output of mask to decode.
     */
    private static final String THREAD_NAME = decode(48, mask(""));

    // ===========================================================
    // Constructor
    // ===========================================================

    /**
     * Constructor
     */
    AlignThread(OpenFilesAction menuAction) {
        super(THREAD_NAME);
        this.owner = menuAction;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    void setFiles(File[] files) {
        this.files = files;
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================

    public void run() {
        // The main frame is looked up when the thread runs, not when it is constructed, and
        // openFiles executes on this thread rather than on the caller's.
        owner.openFiles(AlignIRApp.getMainFrame(), files);
    }

    /**
     * Returns the characters of s; only a one-character string is altered, by XORing its character
     * with 0x2e.
     */
    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    /**
     * XORs each character in place with key XOR a salt picked by the position modulo 7, so the
     * salts repeat every seven characters: with key 48, positions 0 and 7 both use 48 ^ 117 = 69.
     * The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 117;
                    break;
                case 1:
                    salt = 111;
                    break;
                case 2:
                    salt = 117;
                    break;
                case 3:
                    salt = 85;
                    break;
                case 4:
                    salt = 7;
                    break;
                case 5:
                    salt = 55;
                    break;
                default:
                    salt = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

}
