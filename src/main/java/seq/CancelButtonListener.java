package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Cancel button of a PasswordDialog: the dialog closes as when its window is closed. */
class CancelButtonListener implements ActionListener {

	final PasswordDialog dialog;

	private CancelButtonListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	CancelButtonListener(PasswordDialog dialog, ConstructorMarker marker) {
		this(dialog);
	}

	public void actionPerformed(ActionEvent e) {
		dialog.keyAvailable = true;
		dialog.dispose();
	}
}
