package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A WaitDialog can only be closed once its countdown has run out. */
class WindowCloseHandler extends WindowAdapter {

	final WaitDialog dialog;

	WindowCloseHandler(WaitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (dialog.timer == null || !dialog.timer.isAlive())
			dialog.dispose();
	}
}
