/*
 * Turns each insertion or removal in a text document into one run of the given update, so a dialog
 * can recheck its OK state as the text changes.
 */
package seq.commondialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InputTextListener implements DocumentListener {

    private final Runnable update;

    InputTextListener(InputOptionsDialog owner) {
        // By default the update is the dialog's updateOkState.
        this(owner::updateOkState);
    }

    // tells the dialog of each insertion or removal by running update
    InputTextListener(Runnable update) {
        this.update = update;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update.run();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update.run();
    }

    /**
     * Attribute-only changes leave the text unchanged, so they run nothing.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
