/*
 * Confirms an OptionsDialog3.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Takes on the options of an OptionsDialog3 and closes it. */
class PrimaryButtonListener implements ActionListener {

    final OptionsDialog3 owner;

    private PrimaryButtonListener(OptionsDialog3 owner) {
        this.owner = owner;
    }

    PrimaryButtonListener(OptionsDialog3 owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // applyChanges runs before confirmed is set and the dialog disposed, so the options are
        // already in place once the closed dialog reports confirmed.
        owner.applyChanges();
        owner.confirmed = true;
        owner.dispose();
    }
}
