/*
 * Runs refresh on the given settings object as a Runnable task.
 */
package seq;

class WorkerRunnable
    implements Runnable
{
    final AppSettings target;

    WorkerRunnable(AppSettings target)
    {
        this.target = target;
    }

    @Override
    public void run()
    {
        target.refresh();
    }
}
