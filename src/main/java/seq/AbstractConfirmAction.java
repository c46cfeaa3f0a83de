/*
 * Decides from the application's settings flags whether to start an ActionThread or to call
 * performAction2 directly on the calling thread. It also gates its preconditions behind a settings
 * dialog. The running flag is single-use: when checkPreconditions finds it set, it clears it and
 * skips the dialog, so a caller that sets it true skips the dialog for the next check only.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public abstract class AbstractConfirmAction extends AnalysisAction {
    private boolean running = false;

    protected AbstractConfirmAction(String s) {
        super(s);
    }

    @Override
    protected void runTask(ActionEvent actionevent)
            throws Throwable {
        String[] getStrings = AnalysisAction.getStrings();
        ConfigSettings settings = AlignIRApp.getSettings();

        // A thread starts only when the header is shown and at least one of footer, border, grid2
        // or fit-to-page is on; with the header on and the other four off, performAction2 runs
        // inline.
        boolean startThread = settings.isShowHeader() && (settings.isShowFooter() || settings.isShowBorder() ||
                settings.isShowGrid2() || settings.isFitToPage());
        if (startThread) {
            ActionThread thread = new ActionThread(this, actionevent);
            thread.start();
            // When getStrings() returns null, control falls through, so performAction2 also runs
            // here after the thread has started.
            if (getStrings != null) {
                return;
            }
        }
        performAction2(actionevent);

    }

    /**
     * Holds the subclass's actual work; runTask calls it inline, either alone or after starting
     * the thread.
     */
    abstract void performAction2(ActionEvent actionevent);

    @Override
    protected void processSelection()
            throws StatusException {
        ConfigSettings config = AlignIRApp.getSettings();
        // Selection processing is skipped only when header and grid2 are both on.
        if (!(config.isShowHeader() && config.isShowGrid2())) {
            super.processSelection();
        }
    }

    @Override
    protected void checkPreconditions()
            throws StatusException {
        if (!isRunning()) {
            seq.commondialogs.SettingsDialog d = createDialog();
            d.show();
            if (!d.isCancelled()) {
                throw new StatusException();
            }
        } else {
            // Clearing the flag means the following check shows the dialog again.
            setRunning(false);
        }
    }

    /**
     * Called on each precondition check made while the running flag is false.
     */
    protected abstract seq.commondialogs.SettingsDialog createDialog();

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
