package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The enable box of an OptionsPanel8: the extra option applies only while it is not checked. */
class OptionsPanelListener implements ActionListener {
	final OptionsPanel8 owner;

	OptionsPanelListener(OptionsPanel8 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.extraCheckBox.setEnabled(!owner.enableCheckBox.isSelected());
	}
}
