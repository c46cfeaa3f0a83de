/*
 * Sets the status panel indicator's maximum, restarts its progress at zero and redraws it; does
 * nothing when there is no indicator.
 */
package seq.utilities;

class MaxProgressTask implements Runnable {
    final StatusPanel owner;
    final int max;

    MaxProgressTask(StatusPanel owner, int max) {
        this.owner = owner;
        this.max = max;
    }

    public void run() {
        if (owner.indicator != null) {
            owner.indicator.setMaxProgress(max);
            owner.indicator.resetProgress(0);
            owner.indicator.updateProgress();
        }
    }
}
