/*
 * Sets a StatusPanel's indicator to the index fixed at construction and then refreshes it. It does
 * nothing once the indicator field is null.
 */
package seq.utilities;

class IndexedRefreshTask implements Runnable {
    final int index;
    final StatusPanel owner;

    IndexedRefreshTask(StatusPanel statusPanel, int index) {
        this.owner = statusPanel;
        this.index = index;
    }

    public void run() {
        if (this.owner.indicator != null) {
            this.owner.indicator.setValue(this.index);
            this.owner.indicator.refresh();
        }
    }
}
