/*
 * When the owning window closes, a FileSaveDialog owner is first marked cancelled; every owner is
 * then disposed.
 */
package seq;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a dialog cancels it. */
class DialogWindowListener extends WindowAdapter {

	final Window owner;

	DialogWindowListener(Window owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (owner instanceof FileSaveDialog)
			((FileSaveDialog) owner).cancelled = true;
		owner.dispose();
	}
}
