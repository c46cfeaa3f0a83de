package seq.app;

import seq.ApplyAlignmentAction;

/**
 * The alignment action invocation operation.
 */
class DefaultActionRunnable implements Runnable {

    /**
     * The master check object.
     */
    final FileChecker owner;

    /**
     * Creates a new object for the alignment action.
     *
     * @param owner the master check object.
     */
    DefaultActionRunnable(FileChecker owner) {
        this.owner = owner;
    }

    /**
     * Triggers the default action.
     */
    @Override
    public void run() {
        ApplyAlignmentAction.getInstance().actionPerformed(null);
    }
}
