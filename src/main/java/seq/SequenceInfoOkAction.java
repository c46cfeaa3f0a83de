package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Applies the name, the comment and the use of the sequence of an information dialog, and closes it. */
class SequenceInfoOkAction implements ActionListener {

	final SequenceInfoDialog2 owner;

	SequenceInfoOkAction(SequenceInfoDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Sequence sequence = owner.sequence;
		String name = owner.nameField.getText().trim();
		if (name.length() > 0 && !name.equals(owner.seqName))
			sequence.setName(name);
		sequence.setComment(owner.sequenceArea.getText());
		if (owner.checkBox != null)
			sequence.setFlag(!owner.checkBox.isSelected());
		sequence.fireChange(3);
		owner.dispose();
	}
}
