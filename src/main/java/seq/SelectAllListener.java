/*
 * Checks every item in the owner's list, flags the dialog as changed and redraws its check boxes
 * to show the new state.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Checks all items of a SelectionDialog. */
class SelectAllListener implements ActionListener {
	final SelectionDialog owner;

	SelectAllListener(SelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.list.selectAllItems();
		owner.modified = true;
		owner.refreshCheckBoxes();
	}
}
