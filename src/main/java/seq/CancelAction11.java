package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Cancel button of a TextInputDialog: the dialog closes and nothing is taken. */
class CancelAction11 implements ActionListener {

	final TextInputDialog dialog;

	CancelAction11(TextInputDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.valid = true;
		dialog.changed = false;
		dialog.dispose();
	}
}
