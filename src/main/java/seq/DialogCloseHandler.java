/*
 * On the window's closing event, the NumberPickerDialog is marked not pending, not confirmed and
 * cancelled, then disposed.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a NumberPickerDialog cancels it. */
class DialogCloseHandler extends WindowAdapter {

	final NumberPickerDialog dialog;

	private DialogCloseHandler(NumberPickerDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The marker is not used; it only gives this constructor its own signature.
	 */
	DialogCloseHandler(NumberPickerDialog dialog, ConstructorMarker marker) {
		this(dialog);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.pending = false;
		dialog.confirmed = false;
		dialog.cancelled = true;
		dialog.dispose();
	}
}
