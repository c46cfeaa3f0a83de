/*
 * Tells its OptionsPanel2 owner to apply its current settings on each action; the two-argument
 * constructor ignores its access argument.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

    final OptionsPanel2 owner;

    private RefreshActionListener(OptionsPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.applyCurrent();
    }

    RefreshActionListener(OptionsPanel2 owner, OptionsPanelAccess access) {
        this(owner);
    }

}
