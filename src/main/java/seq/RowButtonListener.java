package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Listens to the delete button of each mapping row, which removes its row, and to the reset button, which loads
 * the mapping again.
 */
class RowButtonListener implements ActionListener {

	final MappingDialog owner;

	private RowButtonListener(MappingDialog owner) {
		this.owner = owner;
	}

	RowButtonListener(MappingDialog owner, ConstructorMarker marker) {
		this(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		for (int i = 0; i < owner.buttonColumn.size(); i++) {
			if (owner.buttonColumn.componentAt(i) == source) {
				removeRow(owner, i);
				return;
			}
		}
		owner.reloadData();
	}

	/** Removes a mapping row from the dialog; the last row left cannot be removed. */
	static void removeRow(MappingDialog owner, int row) {
		ComponentList first = new ComponentList(owner, null);
		ComponentList second = new ComponentList(owner, null);
		ComponentList buttons = new ComponentList(owner, null);
		for (int i = 0; i < owner.buttonColumn.size(); i++) {
			if (i == row)
				continue;
			first.add(owner.firstColumn.getComponent(i));
			second.add(owner.secondColumn.getComponent(i));
			buttons.add(owner.buttonColumn.getComponent(i));
		}
		owner.firstColumn = first;
		owner.secondColumn = second;
		owner.buttonColumn = buttons;
		owner.rowCount--;
		if (owner.rowCount == 1)
			((JButton) owner.buttonColumn.componentAt(0)).setEnabled(false);
		owner.refreshRows();
		owner.repaint();
	}
}
