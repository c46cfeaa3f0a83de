package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Window events of an InputDialog: focus on opening, cancel on closing. */
class InputDialogListener extends WindowAdapter {

	final InputDialog dialog;

	InputDialogListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		dialog.inputField.requestFocus();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.cancelled = true;
		dialog.dispose();
	}
}
