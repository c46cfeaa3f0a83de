package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/** A thread that runs the owner's action, which opens a (modal) window, while the test waits for it. */
class OpenWindowThread extends Thread {
    final AlignmentDialogTests owner;
    Action action;

    OpenWindowThread(AlignmentDialogTests owner, Action action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        owner.driver.runAction(action, new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, ""), "");
    }
}
