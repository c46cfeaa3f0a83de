/*
 * Closes a StatusPanel's indicator window when run. If the panel has a dialog, that dialog is
 * closed first; the indicator is then closed, and the panel's indicator and statusDialog fields
 * are set to null.
 */
package seq.utilities;

class CloseWindowTask implements Runnable {
    final StatusPanel owner;

    CloseWindowTask(StatusPanel statusPanel) {
        this.owner = statusPanel;
    }

    public void run() {
        int[] trap = ObservableSubject.getTrap();
        if (this.owner.indicator != null) {
            if (this.owner.hasDialog()) {
                this.owner.dialog.close();
                // When getTrap returns non-null, the task stops here, so the indicator stays open
                // and both fields keep their references.
                if (trap != null) return;
            }
            this.owner.indicator.close();
            this.owner.indicator = null;
            this.owner.statusDialog = null;
        }
    }
}
