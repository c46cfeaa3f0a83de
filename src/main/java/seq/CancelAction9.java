package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The Cancel button (and Escape key) of a TaskProgressDialog: the task is stopped if it may be. */
class CancelAction9 extends AbstractAction {

	final TaskProgressDialog owner;

	CancelAction9(TaskProgressDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.launch();
	}
}
