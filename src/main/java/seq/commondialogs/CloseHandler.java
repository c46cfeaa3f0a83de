/*
 * Reacts only to the close box: windowClosing sets the dialog's cancelled flag to false and then
 * disposes it; other window events are ignored.
 */
package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a SettingsDialog cancels it. */
class CloseHandler extends WindowAdapter {

    final SettingsDialog dialog;

    CloseHandler(final SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancelled = false;
        dialog.dispose();
    }
}
