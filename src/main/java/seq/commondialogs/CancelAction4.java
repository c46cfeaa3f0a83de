/*
 * As an AbstractAction it can be bound to a key or a button; firing it hands the close to the
 * dialog's onEscape.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a ChoiceDialog without taking its input. */
class CancelAction4 extends AbstractAction {

    final ChoiceDialog dialog;

    CancelAction4(final ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onEscape();
    }
}
