/*
 * Clears confirmed before dispose, so a dialog left through this button reports false even if
 * confirmed had been set earlier.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes an OptionsDialog3 without taking on its options. */
class SecondaryButtonListener implements ActionListener {

    final OptionsDialog3 owner;

    private SecondaryButtonListener(OptionsDialog3 owner) {
        this.owner = owner;
    }

    SecondaryButtonListener(OptionsDialog3 owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.confirmed = false;
        owner.dispose();
    }
}
