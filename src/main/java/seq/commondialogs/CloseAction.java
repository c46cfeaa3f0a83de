/*
 * As an AbstractAction it can serve a key binding or a button; ClosingListener sends the close box
 * through the same close.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a RadioChoiceDialog leaving its choice unset. */
class CloseAction extends AbstractAction {

    final RadioChoiceDialog owner;

    CloseAction(RadioChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.close();
    }
}
