/*
 * Links a check box to a group of components, so that clicking the box sets their enabled state
 * from the box's selection.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

class EnableToggleListener implements ActionListener
    {
    JCheckBox checkBox;
    JComponent[] targets;
    final OptionsPanel3 owner;

    EnableToggleListener(final OptionsPanel3 owner, final JCheckBox checkBox, final JComponent[] targets)
        {
        super();
        this.owner = owner;
        (this.checkBox = checkBox).addActionListener(this);
        this.targets = targets;
        }

    @Override
    public void actionPerformed(final ActionEvent actionEvent)
        {
        boolean flag = SettingsPanelBase.isSuspended();
        // The selection read here is the state after the click, and it is the value passed to
        // setEnabled.
        boolean selected = this.checkBox.isSelected();
        for (int i = 0; i < this.targets.length; ++i)
            {
            this.targets[i].setEnabled(selected);
            if (!flag)
                {
                break;
                }
            }
        }
    }
