/*
 * Runnable that, when run, resets the status panel's indicator to index and then refreshes it;
 * when the panel has no indicator at that moment, it does nothing.
 */
package seq.utilities;

/** Moves the progress display to the step reached. */
class ProgressStepTask implements Runnable {
    final StatusPanel owner;
    final int index;

    ProgressStepTask(StatusPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void run() {
        // The indicator is read when the task runs, not when it is built.
        if (owner.indicator != null) {
            owner.indicator.resetProgress(index);
            owner.indicator.updateProgress();
        }
    }
}
