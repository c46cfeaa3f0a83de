/*
 * Searches the MappingDialog's rows, index by index, for the one whose first-column or
 * second-column component contains the permanent focus owner. It passes that index to
 * RowButtonListener.removeRow, and the search stops at the first match.
 */
package seq;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/** Removes the mapping row that holds the focus, unless it is the only row. */
class RemoveRowListener implements ActionListener {

	final MappingDialog owner;

	private RemoveRowListener(MappingDialog owner) {
		this.owner = owner;
	}

	RemoveRowListener(MappingDialog owner, ConstructorMarker marker) {
		this(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focus == null || owner.rowCount < 2)
			return;
		// The loop relies on secondColumn holding a component at every index that firstColumn has.
		for (int i = 0; i < owner.firstColumn.size(); i++) {
			if (SwingUtilities.isDescendingFrom(focus, owner.firstColumn.getComponent(i))
					|| SwingUtilities.isDescendingFrom(focus, owner.secondColumn.getComponent(i))) {
				RowButtonListener.removeRow(owner, i);
				return;
			}
		}
	}
}
