package seq.commondialogs;

import java.awt.Toolkit;

/** Helpers for the dialogs. */
public class DialogUtil {

    /** How long to wait after a dialog closed, in milliseconds. */
    private static final long PAUSE_MILLIS = 100L;

    private DialogUtil() {
    }

    /** Lets the screen catch up after a dialog closed, before the work goes on. */
    public static void pauseBriefly() {
        Toolkit.getDefaultToolkit().sync();
        try {
            Thread.sleep(PAUSE_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
