package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selects the sequence of the row chosen in a sequence table.
 */
class SelectionHandler implements ListSelectionListener {
	private final SequenceTable2 owner;

	SelectionHandler (SequenceTable2 owner) {
		this.owner = owner;
	}

	public void valueChanged (ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) return;
		int row = owner.getTable().getSelectedRow();
		if (row >= 0) owner.getSequenceAt(row);
	}
}
