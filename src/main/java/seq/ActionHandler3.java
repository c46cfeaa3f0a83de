package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A check box of a SequenceOptionsPanel was switched: each spinner can be edited while its check box is on. */
class ActionHandler3 implements ActionListener {

	final SequenceOptionsPanel owner;

	ActionHandler3(SequenceOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.firstSpinner.setEnabled(owner.firstCheckBox.isSelected());
		owner.secondSpinner.setEnabled(owner.secondCheckBox.isSelected());
	}
}
