package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes an information dialog without applying its changes. */
class SequenceInfoCloseAction implements ActionListener {

	final SequenceInfoDialog2 owner;

	SequenceInfoCloseAction(SequenceInfoDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dispose();
	}
}
