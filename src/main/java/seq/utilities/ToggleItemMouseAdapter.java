/*
 * Flips the checked state of the list item under a mouse press, repaints only that cell and then
 * tells the owning CheckBoxList.
 */
package seq.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class ToggleItemMouseAdapter extends MouseAdapter {
	final CheckBoxList owner;

	ToggleItemMouseAdapter(CheckBoxList checkBoxList) {
		super();
		owner = checkBoxList;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		int index;
		SelectableItem chk;

		JList list = (JList) evt.getSource();
		// The nearest cell is used, so a press below the last row toggles that row.
		index = list.locationToIndex(evt.getPoint());
		chk = (SelectableItem) list.getModel().getElementAt(index);
		chk.setSelected(!chk.isSelected());
		list.repaint(list.getCellBounds(index, index));
		owner.fireAction();
	}

}
