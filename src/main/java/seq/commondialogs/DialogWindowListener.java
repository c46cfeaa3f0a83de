/*
 * Window listener shared by two dialog kinds. The constructor used sets exactly one of owner and
 * confirm, and each event acts on that one.
 */
package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

	final NumberInputDialog owner;
	final ConfirmDialog confirm;

	DialogWindowListener(NumberInputDialog owner_) {
		owner = owner_;
		confirm = null;
	}

	/** Closing the window of a ConfirmDialog cancels it. */
	DialogWindowListener(ConfirmDialog owner_, ConstructorMarker marker) {
		owner = null;
		confirm = owner_;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (confirm != null) {
			confirm.busyCount++;
			confirm.dispose();
			return;
		}
		owner.blocked = true;
		owner.dispose();
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// Only the number dialog has a text field to focus.
		if (owner != null)
			owner.textField.requestFocus();
	}

}
