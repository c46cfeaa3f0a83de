package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRootPane;

/** 
* Listener that hides the dialog and records whether the action came from its root pane.
*/

class CloseActionListener implements ActionListener {

    final InfoDialog2 dialog;

    /**
    * Creates a listener on close action for the given 'dialog'.
    */
    CloseActionListener(InfoDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] state = Platform.getState();
        Object obj = e.getSource();
        dialog.setVisible(false);
        if (obj instanceof JRootPane) {
            dialog.confirmed = true;
            return;
        }
        dialog.confirmed = false;
    } 
}
