package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.WindowUtils;

/** Where the program's actions report a change of state: each change brings the menus up to date. */
public class ActionState {

    public static void refresh() {
        WindowUtils.runOnEventThread(new Runnable() {
            public void run() {
                AlignIRApp.updateMenus();
            }
        });
    }

    public static void refreshState() {
        refresh();
    }

    public static void beginBusy() {
        refresh();
    }

    public static void endBusy() {
        refresh();
    }

    public static void update(boolean multipleItems) {
        refresh();
    }

    public static void update(AppAction context) {
        refresh();
    }

    public static void setModified(boolean modified) {
        refresh();
    }

    public static void setActive(boolean active) {
        refresh();
    }

    public static void setEnabled(boolean enabled) {
        refresh();
    }

    /** Writes an action's value to the output log. */
    public static void set(Object value) {
        Application.logMessage(String.valueOf(value));
    }

    /** Runs the action waiting for a background task, once the task is done. */
    public static void fire(final AppAction callback) {
        if (callback == null)
            return;
        WindowUtils.runOnEventThread(new Runnable() {
            public void run() {
                callback.actionPerformed(new ActionEvent(callback, ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }
}
