/*
 * Shows a modal message dialog with a given text, message type and title over the application's
 * main frame. The dialog is centered and wrapped in a DialogHandle, and the application is marked
 * as showing a dialog before it opens.
 */
package seq.utilities;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.DialogHandle;

class MessageDialogTask implements Runnable {
    final String message;

    final int messageType;

    final String title;

    final StatusPanel owner;

    MessageDialogTask(StatusPanel progressBar, String message, int messageType,
             String title) {
        this.owner = progressBar;
        this.message = message;
        this.messageType = messageType;
        this.title = title;
    }

    @Override
    public void run() {
        DialogHandle dialog = null;
        try {
            Application.setShowingDialog(true);
            JDialog js = new JOptionPane(message, messageType)
                    .createDialog(AlignIRApp.getMainFrame(), title);
            WindowUtils.center(js);
            dialog = new DialogHandle(js);
            // For the modal dialog built by JOptionPane, this call blocks until the user dismisses
            // it.
            js.show();
        } finally {
            // The handle is closed even when creating or showing the dialog throws.
            if (dialog != null)
                dialog.close();
        }
    }
}
