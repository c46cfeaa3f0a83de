package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The source buttons of an OptionsPanel: the low source (1) takes a value, the other (0) none. */
class RangeItemListener implements ItemListener {
	final OptionsPanel owner;

	RangeItemListener(OptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		owner.sourceType = e.getItemSelectable() == owner.lowRadio ? 1 : 0;
		owner.valueCombo.setEnabled(owner.sourceType == 1);
	}
}
