/*
 * Closes a ReportDialog as a rejection. It clears the dialog's accepted flag before disposing it,
 * so code that reads the flag afterwards sees a cancel.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the dialog without accepting it.
 */
class CancelAction5 extends AbstractAction {

    final ReportDialog dialog;

    //===============================================================
    CancelAction5 (ReportDialog dlg) {
        super ();
        dialog = dlg;
    }

    //-----------------------------------------------
    @Override
    public void actionPerformed (ActionEvent ev) {
        dialog.accepted = false;
        dialog.dispose ();
        return;
    }
}
