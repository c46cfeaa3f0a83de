package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The mode buttons of an OptionsPanel: the count applies to mode A only. */
class RadioModeListener implements ActionListener {
	final OptionsPanel owner;

	private RadioModeListener(OptionsPanel owner) {
		this.owner = owner;
	}

	RadioModeListener(OptionsPanel owner, ConstructorMarker marker) {
		this(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.countCombo.setEnabled(owner.modeAButton.isSelected());
	}
}
