/*
 * On closing, sets the InfoDialog's flags to cancelled, neither changed nor confirmed, and then
 * disposes it.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of an InfoDialog cancels it. */
class WindowCloseListener extends WindowAdapter {

	final InfoDialog owner;

	private WindowCloseListener(InfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.changed = false;
		owner.confirmed = false;
		owner.cancelled = true;
		owner.dispose();
	}

	/* synthetic */ WindowCloseListener(InfoDialog owner, UnusedMarker marker) {
		// Hands on to the private constructor, so code outside the class can create the listener.
		this(owner);
	}
}
