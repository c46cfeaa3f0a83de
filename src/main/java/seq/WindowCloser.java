package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a TaskProgressDialog asks the task to stop. */
class WindowCloser extends WindowAdapter {

	final TaskProgressDialog dialog;

	WindowCloser(TaskProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.launch();
	}
}
