/*
 * Disposes the TableDialog when fired and sets nothing else, so a button wired to it just closes
 * the window.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {

    final TableDialog dialog;

    CloseDialogListener(TableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
