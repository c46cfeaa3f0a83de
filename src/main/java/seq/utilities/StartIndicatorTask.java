package seq.utilities;

import seq.commondialogs.ProgressDialog;

/** Opens the progress display of a lengthy operation: the step dialog when one is open, else a progress dialog. */
class StartIndicatorTask implements Runnable {
    final StatusPanel owner;
    final String text;
    final boolean cancel;
    final boolean console;

    StartIndicatorTask(StatusPanel owner, String text, boolean cancel, boolean console) {
        this.owner = owner;
        this.text = text;
        this.cancel = cancel;
        this.console = console;
    }

    public void run() {
        if (owner.hasDialog()) {
            owner.indicator = owner.dialog;
            owner.dialog.show();
            return;
        }
        if (owner.indicator != null)
            owner.indicator.close();
        ProgressDialog progress = new ProgressDialog(text);
        owner.statusDialog = progress;
        owner.indicator = progress;
        progress.showWithOptions(cancel, console);
    }
}
