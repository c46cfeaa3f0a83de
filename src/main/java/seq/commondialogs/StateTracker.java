/*
 * Sets cancelled, then runs onClose before dispose, so onClose already sees a cancel while the
 * dialog is still open.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancels a ChoiceDialog2. */
class StateTracker implements ActionListener {

    final ChoiceDialog2 owner;

    StateTracker(final ChoiceDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.cancelled = true;
        owner.onClose();
        owner.dispose();
    }
}
