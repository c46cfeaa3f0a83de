package seq;

/** Touches the timestamp of a held lock file; run periodically while the lock is held. */
class TimeoutTask implements Runnable {
    private final LockFile lockFile;

    TimeoutTask(LockFile lockFile) {
        this.lockFile = lockFile;
    }

    public void run() {
        try {
            lockFile.writeTimestamp();
        } catch (Exception e) {
            // the next run tries again
        }
    }
}
