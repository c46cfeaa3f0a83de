/*
 * Sets an InfoDialog's changed flag and clears confirmed and cancelled before disposing it, so the
 * three flags report this choice.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmYesListener implements ActionListener {

	final InfoDialog owner;

	private ConfirmYesListener(InfoDialog infodialog) {
		owner = infodialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.changed = true;
		owner.confirmed = false;
		owner.cancelled = false;
		owner.dispose();
	}

	/* synthetic */ ConfirmYesListener(InfoDialog infodialog, UnusedMarker hi) {
		this(infodialog);
	}
}
