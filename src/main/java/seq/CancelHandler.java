package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Cancel button of a PasswordDialog2: the dialog closes unconfirmed. */
class CancelHandler implements ActionListener {

	final PasswordDialog2 dialog;

	private CancelHandler(PasswordDialog2 dialog) {
		this.dialog = dialog;
	}

	CancelHandler(PasswordDialog2 dialog, ConstructorMarker marker) {
		this(dialog);
	}

	public void actionPerformed(ActionEvent e) {
		dialog.confirmed = false;
		dialog.dispose();
	}
}
