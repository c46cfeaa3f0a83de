/*
 * Brings a StatusPanel's indicator window to the front and requests focus for it. If the panel has
 * no indicator, it does nothing.
 */
package seq.utilities;

class FocusWindowTask implements Runnable {
    final StatusPanel owner;

    FocusWindowTask(StatusPanel statusPanel) {
        this.owner = statusPanel;
    }

    public void run() {
        if (this.owner.indicator != null) {
            this.owner.indicator.toFront();
            this.owner.indicator.requestFocus();
        }
    }
}
