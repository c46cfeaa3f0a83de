package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The sequence list of an AlignmentOptionsPanel: the buttons that work on a selection follow it. */
class SequenceSelectionListener implements ListSelectionListener {
	final AlignmentOptionsPanel owner;

	SequenceSelectionListener(AlignmentOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		boolean selected = !owner.sequenceList.isSelectionEmpty();
		owner.clearButton.setEnabled(selected);
		owner.removeButton.setEnabled(selected);
	}
}
