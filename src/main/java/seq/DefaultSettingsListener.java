/*
 * Restores defaults: each action passes a newly built LayoutSettings to the owning
 * AlignmentDialog's applySettings.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultSettingsListener implements ActionListener {
    final AlignmentDialog owner;

    DefaultSettingsListener (AlignmentDialog owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed (ActionEvent Action) {
        LayoutSettings defaults = new LayoutSettings();
        this.owner.applySettings(defaults);
    }
}
