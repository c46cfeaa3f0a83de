package seq.utilities;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of an ImageListDialog disposes it. */
class WindowCloser extends WindowAdapter {

	final ImageListDialog dialog;

	WindowCloser(ImageListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.dispose();
	}
}
