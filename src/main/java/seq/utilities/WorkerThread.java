package seq.utilities;

/**
 * Runs the work of a WatchedTask while the caller watches it.
 */
class WorkerThread extends Thread {

    final WatchedTask task;

    WorkerThread(WatchedTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.doWork();
    }
}
