/*
 * Tracks wall-clock time from start() against a timeout in milliseconds and reports whether that
 * span has passed or is still running.
 */
package seq;

class ElapsedTimer {
    long startTime;
    long timeoutMillis;
    final AlignmentPanel owner;

    public ElapsedTimer(AlignmentPanel owner, long timeout) {
        this.owner = owner;
        this.startTime = 0L;
        // the timeout argument is not stored; timeoutMillis keeps 0
        this.timeoutMillis = 0L;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Returns true once more than timeoutMillis milliseconds have passed since the last start()
     * call.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        return now - this.startTime > this.timeoutMillis;
    }

    public boolean isRunning() {
        // startTime stays 0 until start() is called, so a timer that was never started never
        // counts as running, however much time has passed.
        return this.startTime > 0L && System.currentTimeMillis() - this.startTime <= this.timeoutMillis;
    }
}
