/*
 * Escape-key listener tied to one InfoDialog2 that closes it as declined.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes an InfoDialog2 unconfirmed (Escape key). */
class EscapeKeyAction implements ActionListener {

	final InfoDialog2 dialog;

	EscapeKeyAction(InfoDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set before hiding, so the flag is already false once setVisible(false) returns.
		dialog.confirmed = false;
		dialog.setVisible(false);
	}
}
