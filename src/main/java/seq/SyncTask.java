package seq;

import java.util.LinkedList;

/** The thread that runs queued jobs one after the other, in the order they were handed to it, until stopped. */
public class SyncTask extends Thread {

    private static SyncTask instance;

    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
    private boolean stopRequested;

    private SyncTask() {
        setDaemon(true);
    }

    public static synchronized SyncTask getInstance() {
        if (instance == null) {
            instance = new SyncTask();
        }
        return instance;
    }

    /** Queues a job, starting the thread with the first one. */
    public synchronized void submit(Runnable job) {
        queue.add(job);
        if (!isAlive() && !stopRequested) {
            start();
        }
        notifyAll();
    }

    /** Asks the thread to stop once the job it runs is done; jobs still queued are dropped. */
    public synchronized void requestStop() {
        stopRequested = true;
        queue.clear();
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            Runnable job;
            synchronized (this) {
                while (queue.isEmpty() && !stopRequested) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (stopRequested) {
                    return;
                }
                job = queue.removeFirst();
            }
            job.run();
        }
    }
}
