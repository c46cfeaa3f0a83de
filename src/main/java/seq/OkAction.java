/*
 * Clicking marks the dialog confirmed and neither pending nor cancelled before disposing it, so
 * code reading those flags after it closes sees a confirmation.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Confirms a NumberPickerDialog and closes it. */
class OkAction implements ActionListener {

	final NumberPickerDialog dialog;

	private OkAction(NumberPickerDialog dialog) {
		this.dialog = dialog;
	}

	OkAction(NumberPickerDialog dialog, AccessMarker marker) {
		this(dialog);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.pending = false;
		dialog.confirmed = true;
		dialog.cancelled = false;
		dialog.dispose();
	}
}
