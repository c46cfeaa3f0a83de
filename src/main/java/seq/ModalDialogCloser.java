/*
 * Handles an action on an error dialog by hiding it if modal, then calling confirmExit, except
 * when a modal dialog meets null Platform.getFlags().
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModalDialogCloser implements ActionListener {
    final ErrorDialog dialog;

    ModalDialogCloser(ErrorDialog d) {
        dialog = d;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] sp = Platform.getFlags();
        if (dialog.isModal()) {
            dialog.setVisible(false);
            if (sp == null) return;
        }
        dialog.confirmExit();
    }
}
