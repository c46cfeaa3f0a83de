package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Puts back the items a SelectionDialog was opened with. */
class RevertListener implements ActionListener {
	final SelectionDialog owner;

	RevertListener(SelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String[] items = owner.selectedItems;
		owner.applySelection(items == null ? new String[0] : items, true, true);
		owner.modified = false;
	}
}
