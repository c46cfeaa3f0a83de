package seq;

import seq.utilities.Acceptable;

/**
 * Lightweight coordinator for asynchronous connection loading.
 *
 * <p>A calling thread can trigger work on another thread and wait for the completed
 * {@link Connection2}. The coordinator also tracks repeated failures so callers stop
 * waiting after the configured retry budget is exhausted.</p>
 */
class LoadFuture {

    /** Result produced by the loading operation. */
    private Connection2 result;

    /** Whether a successful result is available. */
    private boolean filled;

    /** Whether the operation was abandoned after repeated failures. */
    private boolean cancelled;

    /** Maximum number of failures tolerated before cancelling. */
    private final int maxFailures;

    /** Current number of reported failures. */
    private int failureCount;

    /** Enclosing server registry. */
    final ServerLookup owner;

    /**
     * Creates a coordinator bound to the server registry that owns the connection.
     *
     * @param owner owning server registry
     */
    LoadFuture(ServerLookup owner) {
        this.owner = owner;
        filled = false;
        cancelled = false;
        maxFailures = 3;
        failureCount = 0;
    }

    /**
     * Publishes the loaded connection and wakes any waiting caller.
     * A connection arriving after the result is already set is closed.
     *
     * @param result loaded connection
     */
    synchronized void setResult(Connection2 result) {
        int[] sessionKeys = Connection2.getSessionKeys();
        if (!filled) {
            this.result = result;
            filled = true;
            HandlerRegistry.getInstance().register(result);
            notifyAll();
            if (sessionKeys == null) {
                return;
            }
        }
        result.close();
    }

    /**
     * Records one load failure and cancels the operation after the retry budget is spent.
     */
    synchronized void recordFailure() {
        failureCount++;
        if (failureCount >= maxFailures) {
            result = null;
            cancelled = true;
            notifyAll();
        }
    }

    /**
     * Waits for a loaded connection or until the acceptor/timeout conditions end the wait.
     *
     * @param acceptable optional predicate that can stop waiting before a result appears
     * @param timeout maximum number of milliseconds to wait
     * @return loaded connection, or {@code null} when no acceptable result is available
     */
    synchronized Connection2 awaitResult(Acceptable acceptable, long timeout) {
        int[] sessionKeys = Connection2.getSessionKeys();
        long deadline = System.currentTimeMillis() + timeout;
        int[] keysCopy = sessionKeys;
        while (shouldKeepWaiting(acceptable, deadline)) {
            try {
                wait(1000);
                continue;
            } catch (InterruptedException ignored) {
                if (keysCopy == null) {
                    continue;
                }
            }
            break;
        }
        Connection2 found = null;
        if (filled) {
            found = result;
        }
        return found;
    }

    /**
     * Applies acceptance, completion, timeout, and cancellation checks.
     *
     * @param acceptable optional predicate directing the waiter to stop
     * @param deadline wall-clock deadline in milliseconds
     * @return whether the waiting loop should continue
     */
    private boolean shouldKeepWaiting(Acceptable acceptable, long deadline) {
        if (acceptable != null && acceptable.isAccepted()) {
            return false;
        }
        return !filled && System.currentTimeMillis() <= deadline && !cancelled;
    }
}
