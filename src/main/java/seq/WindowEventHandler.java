/*
 * Forwards window events for one dialog. Activation and opening of that dialog call its closing
 * and closed handlers respectively, and those events from other windows are ignored.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowEventHandler extends WindowAdapter {

    final InfoDialog2 dialog;

    WindowEventHandler(InfoDialog2 owner) {
        this.dialog = owner;
    }

    @Override
    public void windowActivated(WindowEvent windowEvent) {
        if (windowEvent.getSource() != dialog) {
            return;
        }
        dialog.onWindowClosing(windowEvent);
    }

    @Override
    public void windowOpened(WindowEvent windowEvent) {
        if (windowEvent.getSource() != dialog) {
            return;
        }
        dialog.onWindowClosed(windowEvent);
    }

    /**
     * A closing request sets the dialog's confirmed flag without checking the event source.
     */
    @Override
    public void windowClosing(WindowEvent windowEvent) {
        dialog.confirmed = true;
    }

}
