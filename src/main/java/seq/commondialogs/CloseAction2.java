/*
 * Swing action that closes its WarningDlg by passing 0 to close.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction2 extends AbstractAction {

    final WarningDlg dialog;

    CloseAction2(final WarningDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.close(0);
    }
}
