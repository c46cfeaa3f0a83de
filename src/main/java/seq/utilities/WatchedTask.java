/*
 * Runs doWork on a separate WorkerThread and polls every 200 ms until that thread ends or the
 * Acceptable reports cancellation.
 */
package seq.utilities;

public abstract class WatchedTask {

    private Acceptable acceptable;

    public WatchedTask(Acceptable acceptable) {
        this.acceptable = acceptable;
    }

    protected abstract void doWork();

    /**
     * Cancellation only ends the wait: the worker thread is not stopped here and may keep running.
     * An interrupt during sleep is ignored and polling goes on, so noticing can lag up to 200 ms.
     */
    public void runAndWait() {
        Thread t = new WorkerThread(this);
        t.start();
        while (true) {
            if (!t.isAlive()) {
                return;
            }
            if (isCancelled()) {
                return;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
    }

    public boolean isCancelled() {
        // A null Acceptable means the task is never cancelled.
        if (acceptable == null) {
            return false;
        }
        return acceptable.isCancelled();
    }

}
