package seq.utilities;

/**
 Runs threads with a time limit.
 */
public class TimeoutRunner{

    /**
     Runs a task with a timeout
     @param timeout length of timeout in milliseconds
     */
    public static void startWithTimeout(Thread thread, long timeout)
            throws TimeoutException {
        try {
            thread.start();
            waitForThread(thread, timeout);

            // -- Stop the running thread
            if (thread.isAlive()) {
                thread.stop();
                throw new TimeoutException();
            }
        } catch (TimeoutException e){
            throw rethrow(e);
        }
    }

    private static void waitForThread(Thread thread, long timeout){
        for (int t = 0; thread.isAlive() && t < timeout; t += 200){
            try { Thread.sleep(200);    }
            catch (InterruptedException ix) { }
        }
    }

    private static TimeoutException rethrow(TimeoutException e){
        return e;
    }

}
