/*
 * Refreshes a StatusPanel's windows. If the panel has a dialog, that dialog is updated first, and
 * the indicator is updated next. It does nothing when no indicator exists.
 */
package seq.utilities;

class UpdateWindowTask implements Runnable {
    final StatusPanel owner;

    UpdateWindowTask(StatusPanel statusPanel) {
        this.owner = statusPanel;
    }

    public void run() {
        int[] trap = ObservableSubject.getTrap();
        if (this.owner.indicator != null) {
            if (this.owner.hasDialog()) {
                this.owner.dialog.update();
                // A non-null getTrap result ends the task after the dialog update, so the
                // indicator is not updated in that case.
                if (trap != null) return;
            }
            this.owner.indicator.update();
        }
    }
}
