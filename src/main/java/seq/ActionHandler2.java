package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The OK button of a PasswordDialog2: the typed password is taken and the dialog closes confirmed. */
class ActionHandler2 implements ActionListener {

	final PasswordDialog2 dialog;

	private ActionHandler2(PasswordDialog2 dialog) {
		this.dialog = dialog;
	}

	ActionHandler2(PasswordDialog2 dialog, ConstructorMarker marker) {
		this(dialog);
	}

	public void actionPerformed(ActionEvent e) {
		dialog.value = new String(dialog.passwordField.getPassword());
		dialog.confirmed = true;
		dialog.dispose();
	}
}
