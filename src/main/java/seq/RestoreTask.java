/*
 * When run, looks up the panel's entry in the desktop's frame list and restores it; with no entry
 * it does nothing.
 */
package seq;

class RestoreTask implements Runnable {
    final WorkspaceDesktop owner;
    final AbstractDataPanel frame;

    RestoreTask(WorkspaceDesktop owner, AbstractDataPanel frame) {
        this.owner = owner;
        this.frame = frame;
    }

    public void run() {
        FrameAccess fa = WindowList.lookupFrame(owner.frameList, frame);
        if (fa != null)
            FrameAccess.restoreFrame(fa);
    }
}
