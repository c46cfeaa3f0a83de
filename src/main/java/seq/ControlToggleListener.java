/*
 * Enables the panel's start and end spinners when the watched item becomes selected, and turns
 * them off when it is deselected.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ControlToggleListener
implements ItemListener
{
	final OptionsPanel4 panel;

	ControlToggleListener(OptionsPanel4 panel)
	{
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		boolean safe = SettingsPanelBase.isSuspended();
		// A state change of 2 is ItemEvent.DESELECTED.
		if(e.getStateChange() == 2)
		{
			panel.startSpinner.setEnabled(false);
			panel.endSpinner.setEnabled(false);
			if(safe)
				return;
		}
		panel.startSpinner.setEnabled(true);
		panel.endSpinner.setEnabled(true);
	}
}
