package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first button of a NumberPickerDialog: the dialog closes with the choice left pending. */
class CancelAction2 implements ActionListener {

	final NumberPickerDialog dialog;

	private CancelAction2(NumberPickerDialog dialog) {
		this.dialog = dialog;
	}

	CancelAction2(NumberPickerDialog dialog, ConstructorMarker marker) {
		this(dialog);
	}

	public void actionPerformed(ActionEvent e) {
		dialog.pending = true;
		dialog.confirmed = false;
		dialog.cancelled = false;
		dialog.dispose();
	}
}
