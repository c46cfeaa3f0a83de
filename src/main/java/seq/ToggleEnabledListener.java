/*
 * Disables the owner's size spinner combo on deselection only while SettingsPanelBase reports
 * suspension; any other item event leaves it enabled.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleEnabledListener implements ItemListener {
	final OptionsPanel4 owner;
	ToggleEnabledListener (final OptionsPanel4 owner) {
		this.owner = owner;
	}
	public void itemStateChanged(ItemEvent e) {
		boolean b = SettingsPanelBase.isSuspended();
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			this.owner.sizeSpinnerCombo.setEnabled (false);
			if (b)
				return;
		}
		this.owner.sizeSpinnerCombo.setEnabled (true);
	}
}
