/*
 * Marks an InfoDialog as confirmed, with changed and cancelled cleared, then disposes it; of the
 * three flags only confirmed ends up true.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmNoListener implements ActionListener {

	final InfoDialog owner;

	private ConfirmNoListener(InfoDialog infodialog) {
		owner = infodialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.changed = false;
		owner.confirmed = true;
		owner.cancelled = false;
		owner.dispose();
	}

	/* synthetic */ ConfirmNoListener(InfoDialog infodialog, UnusedMarker hi) {
		this(infodialog);
	}
}
