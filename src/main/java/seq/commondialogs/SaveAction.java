/*
 * Saves a ControlDialog by validating, applying the changes, marking it confirmed and disposing
 * it. A ValidationException instead opens a warning and leaves the dialog open.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.utilities.ValidationException;

class SaveAction extends AbstractAction {

	final ControlDialog owner;

	SaveAction(ControlDialog owner_) {
		super();
		owner = owner_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			owner.validateInput();
			owner.applyChanges();
			owner.confirmed = true;
			owner.dispose();
		} catch (ValidationException x) {
			new WarningDlg(owner, x.title, x
					.getMessage(), 0, false);
		}
	}

}
