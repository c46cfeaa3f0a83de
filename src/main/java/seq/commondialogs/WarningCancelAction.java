/*
 * Closes the owning WarningDlg by calling its close method with code 2.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class WarningCancelAction extends AbstractAction {
    final WarningDlg dialog;
       
    WarningCancelAction(WarningDlg dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.close(2);
    }
}
