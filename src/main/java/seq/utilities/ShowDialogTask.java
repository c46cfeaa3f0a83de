package seq.utilities;

import javax.swing.JDialog;

/** Shows a dialog for the status panel, then the message for its end. */
class ShowDialogTask implements Runnable {
    final StatusPanel owner;
    final JDialog dialog;
    final String finishText;
    final boolean manual;

    ShowDialogTask(StatusPanel owner, JDialog dialog, String finishText, boolean manual) {
        this.owner = owner;
        this.dialog = dialog;
        this.finishText = finishText;
        this.manual = manual;
    }

    public void run() {
        dialog.setVisible(true);
        if (finishText != null)
            owner.showMessageWithFlag(finishText, 1, manual);
    }
}
