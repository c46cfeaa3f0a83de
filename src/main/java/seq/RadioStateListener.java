/*
 * Turns the selection of one of an OptionsPanel's five rate buttons into the panel's mode text,
 * which comes from the panel's shared strings table at a fixed index for each button.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The rate buttons of an OptionsPanel: the selected one sets the mode. */
class RadioStateListener implements ItemListener {
	final OptionsPanel owner;

	RadioStateListener(OptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Deselection events are ignored, so only a button being selected sets the mode, and a
		// source that matches none of the five leaves the mode as it was.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		Object source = e.getItemSelectable();
		String[] strings = OptionsPanel.strings;
		if (source == owner.optionTRadio)
			owner.mode = strings[17];
		else if (source == owner.option1Radio)
			owner.mode = strings[13];
		else if (source == owner.option3Radio)
			owner.mode = strings[46];
		else if (source == owner.option6Radio)
			owner.mode = strings[29];
		else if (source == owner.optionARadio)
			owner.mode = strings[39];
	}
}
