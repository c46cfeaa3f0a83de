/*
 * Walks the dialog's two columns of combo boxes in parallel, index i holding one row, and swaps
 * that row's selected items with its neighbour's; MoveDownListener2 shares move, passing 1.
 */
package seq;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/** Moves the mapping row that holds the focus one place up. */
class MoveUpListener implements ActionListener {

	final MappingDialog owner;

	private MoveUpListener(MappingDialog owner) {
		this.owner = owner;
	}

	MoveUpListener(MappingDialog owner, AccessMarker marker) {
		this(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		move(owner, -1);
	}

	// moves the mapping row that holds the focus step places (1 down, -1 up)
	static void move(MappingDialog owner, int step) {
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focus == null)
			return;
		// The bounds leave out the row lacking a neighbour on the step side, so i + step stays in
		// range: with 4 rows, step -1 gives i from 1 to 3, step 1 gives 0 to 2.
		for (int i = Math.max(0, -step); i < owner.firstColumn.size() - Math.max(0, step); i++) {
			JComboBox first = (JComboBox) owner.firstColumn.getComponent(i);
			JComboBox second = (JComboBox) owner.secondColumn.getComponent(i);
			if (SwingUtilities.isDescendingFrom(focus, first) || SwingUtilities.isDescendingFrom(focus, second)) {
				swap(first, (JComboBox) owner.firstColumn.getComponent(i + step));
				swap(second, (JComboBox) owner.secondColumn.getComponent(i + step));
				owner.refreshRows();
				return;
			}
		}
	}

	private static void swap(JComboBox a, JComboBox b) {
		Object item = a.getSelectedItem();
		a.setSelectedItem(b.getSelectedItem());
		b.setSelectedItem(item);
	}
}
