/*
 * Applies the edits from a sequence info dialog when its action fires: a changed name is validated
 * first, then the flag and the sequence text are written to the sequence and the dialog is closed.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction extends AbstractAction {
	public void actionPerformed(ActionEvent event) {
		EntryStore entryStore = owner.handler.getNameRegistry();
		String newSeqName = owner.nameField.getText();
		if (!newSeqName.equals(owner.seqName)) {
			// An invalid name leaves the dialog open with focus on the name field, and nothing
			// else is saved.
			if (!entryStore.validateName(newSeqName, owner.owner)) {
				owner.nameField.setText(newSeqName);
				owner.nameField.requestFocus();
				return;
			}
			owner.sequence.setName(newSeqName);
		}
		if (!owner.readOnly) {
			// The flag is stored as the opposite of the check box state.
			owner.sequence.setFlag(!owner.checkBox.isSelected());
		}
		owner.sequence.setSequenceText(owner.sequenceArea.getText());
		owner.dispose();
	}
	final SequenceInfoDialog2 owner;
	ConfirmAction(final SequenceInfoDialog2 owner) {
		super();
		this.owner = owner;
	}
}
