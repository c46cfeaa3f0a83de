/*
 * Cancel handler for an InfoDialog: clears changed and confirmed, sets cancelled, then disposes
 * the dialog, so callers read the outcome from these three flags.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmCancelListener implements ActionListener {

	final InfoDialog owner;

	private ConfirmCancelListener(InfoDialog infodialog) {
		owner = infodialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.changed = false;
		owner.confirmed = false;
		owner.cancelled = true;
		owner.dispose();
	}

	/* synthetic */ ConfirmCancelListener(InfoDialog infodialog, UnusedMarker hi) {
		this(infodialog);
	}
}
