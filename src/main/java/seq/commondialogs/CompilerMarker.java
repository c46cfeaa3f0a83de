package seq.commondialogs;

/**
 * Closes a MessageDialog on the event thread (its timer first).
 */
class CompilerMarker implements Runnable {

    final MessageDialog dialog;

    CompilerMarker(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.stopTimer();
        dialog.disposeDialog();
    }
}
