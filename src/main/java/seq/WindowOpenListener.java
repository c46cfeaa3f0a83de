package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Puts the focus into a SettingsDialog3 when it opens. */
class WindowOpenListener extends WindowAdapter {

	final SettingsDialog3 owner;

	WindowOpenListener(SettingsDialog3 owner) {
		this.owner = owner;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		owner.onWindowOpened(e);
	}
}
