package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of the AlignDialog hides it like its cancel button. */
class WindowCloser2 extends WindowAdapter {

	final AlignDialog dialog;

	WindowCloser2(AlignDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.hideDialog();
	}
}
