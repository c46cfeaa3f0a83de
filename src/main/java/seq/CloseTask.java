package seq;

/*
 * resets view
 */
class CloseTask implements Runnable
{

    final AlignmentView view;
    final ScrollPositionTest test;

    /*
     * stores xref to view
     */
    CloseTask(ScrollPositionTest test, AlignmentView view) {
        this.test = test;
        this.view = view;
    }

    /*
     * resets the view
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        view.reset();
    }
}
