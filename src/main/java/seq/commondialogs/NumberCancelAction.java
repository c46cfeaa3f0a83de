/*
 * Cancels a NumberEntryDialog through its onEscape, the same path the window's close box takes.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NumberCancelAction extends AbstractAction {

    final NumberEntryDialog owner;

    NumberCancelAction(NumberEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onEscape();
    }
}
