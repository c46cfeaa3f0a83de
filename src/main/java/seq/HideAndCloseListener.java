/*
 * On any action, hides the dialog it was given and then disposes it; the listener keeps its
 * reference afterwards.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Hides the search dialog and releases it. */
class HideAndCloseListener implements ActionListener {

	final DialogWindow dialog;

	HideAndCloseListener(DialogWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
