package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a WarningDlg answers it as its cancel button does. */
class WarningListener extends WindowAdapter {

	final WarningDlg dialog;

	WarningListener(WarningDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.close(2);
	}
}
