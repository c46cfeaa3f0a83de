/*
 * Holds the arguments of OptionDialog.showDialog so the call can be passed on as a Runnable. The
 * values are fixed when the task is built, and the arrays are kept as given.
 */
package seq.commondialogs;

import javax.swing.KeyStroke;

/** Shows the option pane of an OptionDialog on the event thread. */
class OptionDialogTask implements Runnable {

    final OptionDialog owner;
    private final String message;
    private final String[] options;
    private final String title;
    private final KeyStroke[] accelKeys;

    OptionDialogTask(OptionDialog owner, String message, String[] options, String title, KeyStroke[] accelKeys) {
        this.owner = owner;
        this.message = message;
        this.options = options;
        this.title = title;
        this.accelKeys = accelKeys;
    }

    @Override
    public void run() {
        owner.showDialog(message, options, title, accelKeys);
    }
}
