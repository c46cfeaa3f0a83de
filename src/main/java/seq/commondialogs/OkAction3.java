/*
 * Stores the search text and the chosen type in ChoiceDialog's static fields. These outlive the
 * disposed dialog and are shared by every ChoiceDialog.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes the input of a ChoiceDialog and closes it. */
class OkAction3 extends AbstractAction {

	final ChoiceDialog dialog;

	OkAction3(final ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ChoiceDialog.initialText = dialog.searchField.getText();
		// Every item of the combo must be a ChoiceItem, or this cast fails.
		ChoiceDialog.selectedChoice = (ChoiceItem) dialog.typeCombo.getSelectedItem();
		dialog.dispose();
	}
}
