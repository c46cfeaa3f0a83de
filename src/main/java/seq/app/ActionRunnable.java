package seq.app;

import java.awt.event.ActionEvent;

import seq.AppAction;

/**
 * Easy runnable interface implementation for sending an action event to an action.
 */
class ActionRunnable implements Runnable {

    /**
     * The master check object.
     */
    final FileChecker owner;

    /**
     * The action to trigger.
     */
    final AppAction target;

    /**
     * The event passed to the action to trigger.
     */
    final ActionEvent event;

    /**
     * Creates a new runnable for triggering the action.
     *
     * @param owner the master check object.
     * @param target the action to trigger.
     * @param event the event passed to the action.
     */
    ActionRunnable(FileChecker owner, AppAction target, ActionEvent event) {
        this.owner = owner;
        this.target = target;
        this.event = event;
    }

    /**
     * Triggers the action linked to this operation.
     */
    @Override
    public void run() {
        target.actionPerformed(event);
    }
}
