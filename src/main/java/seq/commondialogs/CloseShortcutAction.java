package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/** The close shortcut closes the dialog as its window's close box does. */
class CloseShortcutAction extends AbstractAction {

    final ShortcutDialog dialog;

    CloseShortcutAction(ShortcutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    }
}
