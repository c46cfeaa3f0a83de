/*
 * On every action, asks the owning SettingsPanel3 to update its visibility. The ConstructorMarker
 * argument only selects the package-visible constructor and is otherwise ignored.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {
    final SettingsPanel3 owner;


    private PanelActionListener (SettingsPanel3 container) {
        this.owner = container;
    }


    @Override
    public void actionPerformed (ActionEvent evt) {
        owner.updateVisibility();
    }


    PanelActionListener (SettingsPanel3 container, ConstructorMarker anchor) {
        this(container);
    }
}
