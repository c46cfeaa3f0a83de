package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The buttons of a WaitDialog (enabled once its countdown has run out) close it. */
class CancelAction10 implements ActionListener {

	final WaitDialog dialog;

	CancelAction10(WaitDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
