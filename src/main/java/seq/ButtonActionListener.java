package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button beside the four check boxes of a SettingsPanel3 checks all of them. */
class ButtonActionListener implements ActionListener {
    final SettingsPanel3 owner;

    private ButtonActionListener(SettingsPanel3 owner) {
        this.owner = owner;
    }

    ButtonActionListener(SettingsPanel3 owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.selectDefaults();
    }
}
