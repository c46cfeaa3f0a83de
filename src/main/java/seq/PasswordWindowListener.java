package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a PasswordDialog cancels it. */
class PasswordWindowListener extends WindowAdapter {

	final PasswordDialog dialog;

	PasswordWindowListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.keyAvailable = true;
		dialog.dispose();
	}
}
