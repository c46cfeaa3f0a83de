/*
 * When an item of a ChoiceDialog changes state, the dialog's buttons are refreshed and focus goes
 * back to its search field.
 */
package seq.commondialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ChoiceChangeListener implements ItemListener {

    final ChoiceDialog owner;

    ChoiceChangeListener(final ChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        owner.updateButtons();
        owner.searchField.requestFocus();
    }
}
