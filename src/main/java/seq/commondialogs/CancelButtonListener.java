package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Cancel button of a ProgressDialog2: the running work is asked to stop. */
class CancelButtonListener implements ActionListener {

	final ProgressDialog2 owner;

	CancelButtonListener(ProgressDialog2 owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.reset();
	}
}
