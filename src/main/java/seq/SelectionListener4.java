/*
 * On each action event, enables or disables the owning settings panel's controls to match whether
 * its master check box is selected.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener4 implements ActionListener
{

    SelectionListener4(final SettingsPanel3 obj)
    {
        super();
        owner = obj;
    }

    public void actionPerformed(final ActionEvent event)
    {
        owner.setControlsEnabled(owner.masterCheck.isSelected());
    }

    final SettingsPanel3 owner;

}
