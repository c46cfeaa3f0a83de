package seq.app;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import seq.Controller;
import seq.utilities.Platform;

/**
 * The window listener for the main application frame.
 */
class MainWindowListener extends WindowAdapter {

    /**
     * The main window reference.
     */
    final MainWindow owner;

    /**
     * The action command sent when the window is closing.
     */
    private final static String closeCommand = decode(66, prepare(""));

    /**
     * Creates a new listener for the main window.
     *
     * @param owner the main window reference.
     */
    MainWindowListener(MainWindow owner) {
        this.owner = owner;
    }

    /**
     * Forwards the close request to the controller as an action event.
     *
     * @param event ignored.
     */
    @Override
    public void windowClosing(WindowEvent event) {
        Controller.getInstance().actionPerformed(new ActionEvent(owner.frame, 0, closeCommand));
    }

    /**
     * Starts the main window's thread when the platform check passes.
     *
     * @param event ignored.
     */
    @Override
    public void windowActivated(WindowEvent event) {
        if (Platform.isWindows()) {
            owner.actions.start();
        }
    }

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x15;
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
                    mask = 9;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
