package seq;

import java.util.Timer;
import java.util.TimerTask;

/** Runs tasks periodically on a daemon timer thread. */
public class Registry2 {
    private Timer timer;

    private static class Task extends TimerTask {
        private final Runnable runnable;
        private volatile boolean cancelled;

        Task(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }
    }

    /**
     * Schedules the task to run after the delay and then every period (milliseconds), at a fixed rate
     * or with fixed delays between the runs; returns the handle of the scheduled task.
     */
    public synchronized Object a(long delay, long period, Runnable runnable, boolean fixedRate) {
        if (timer == null)
            timer = new Timer(true);
        Task task = new Task(runnable);
        if (fixedRate)
            timer.scheduleAtFixedRate(task, delay, period);
        else
            timer.schedule(task, delay, period);
        return task;
    }

    /** True when the scheduled task was cancelled. */
    public static boolean b(Object task) {
        return ((Task) task).cancelled;
    }

    /** Cancels the scheduled task. */
    public static void a(Object task) {
        ((Task) task).cancel();
    }
}
