/*
 * Disposes its ReportDialog without touching the accepted flag, so the dialog closes with whatever
 * acceptance state it already had.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {

    final ReportDialog dialog;

    //===============================================================
    CloseAction (ReportDialog dlg) {
        super ();
        dialog = dlg;
    }

    //-----------------------------------------------
    @Override
    public void actionPerformed (ActionEvent ev) {
        dialog.dispose ();
    }
}
