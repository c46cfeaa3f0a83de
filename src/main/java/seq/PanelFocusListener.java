package seq;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Leaving a range field of an OptionsPanel4 commits the range. */
class PanelFocusListener extends FocusAdapter {
	final OptionsPanel4 owner;

	PanelFocusListener(OptionsPanel4 owner) {
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e) {
		Object source = e.getSource();
		if (source == owner.startSpinner.getTextField() || source == owner.endSpinner.getTextField())
			owner.apply();
	}
}
