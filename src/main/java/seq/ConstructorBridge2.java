package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a SettingsDialog cancels it like its Cancel button. */
class ConstructorBridge2 extends WindowAdapter {

	final SettingsDialog dialog;

	ConstructorBridge2(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.dispose();
	}
}
