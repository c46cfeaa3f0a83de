package seq;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/** Moves the mapping row that holds the focus one place down. */
class MoveDownListener2 implements ActionListener {

	final MappingDialog owner;

	private MoveDownListener2(MappingDialog owner) {
		this.owner = owner;
	}

	MoveDownListener2(MappingDialog owner, AccessMarker marker) {
		this(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focus == null)
			return;
		for (int i = 0; i < owner.firstColumn.size() - 1; i++) {
			JComboBox first = (JComboBox) owner.firstColumn.getComponent(i);
			JComboBox second = (JComboBox) owner.secondColumn.getComponent(i);
			if (SwingUtilities.isDescendingFrom(focus, first) || SwingUtilities.isDescendingFrom(focus, second)) {
				swap(first, (JComboBox) owner.firstColumn.getComponent(i + 1));
				swap(second, (JComboBox) owner.secondColumn.getComponent(i + 1));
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
