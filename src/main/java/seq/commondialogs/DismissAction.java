/*
 * Sets the dialog's cancelled flag before disposeDialog, so whatever reads that flag once the
 * dialog is closed sees a cancel.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes an AlignmentDialog without saving. */
class DismissAction extends AbstractAction {

	final AlignmentDialog owner;

	DismissAction(AlignmentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.cancelled = true;
		owner.disposeDialog();
	}
}
