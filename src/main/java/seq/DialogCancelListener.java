/*
 * Cancel-button handler that clears the dialog's pending and confirmed flags, sets its cancelled
 * flag, then disposes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {

	final NumberPickerDialog dialog;

	DialogCancelListener(NumberPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {

		dialog.pending = false;
		dialog.confirmed = false;
		dialog.cancelled = true;
		dialog.dispose();
	}

}
