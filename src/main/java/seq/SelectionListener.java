/*
 * Forwards item-selection events to a SettingsPanel8, asking it to enable its buttons each time an
 * item becomes selected; deselection events are ignored.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener implements ItemListener
{
	final SettingsPanel8 target;

	SelectionListener(SettingsPanel8 target)
	{
		this.target = target;
	} // SelectionListener

	@Override
	public void itemStateChanged(ItemEvent ev)
	{
		if (ItemEvent.SELECTED == ev.getStateChange())
		{
			target.enableButtons();
		} // if

	} // itemStateChanged

} // SelectionListener
