/*
 * Runnable that sets the indicator's progress value and then refreshes it; when the panel has no
 * indicator at run time, nothing happens.
 */
package seq.utilities;

class ProgressValueTask implements Runnable {
    final StatusPanel owner;
    final int value;

    ProgressValueTask(StatusPanel owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public void run() {
        if (owner.indicator != null) {
            owner.indicator.setProgressValue(value);
            owner.indicator.updateProgress();
        }
    }
}
