/*
 * On each combo action, resets and refreshes the owning panel before selecting the combo's current
 * item by its string value.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {

	final PanelView owner;

	ComboSelectionListener(PanelView panel) {
		owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.resetState();
		owner.refreshView();
		String s = (String) owner.combo.getSelectedItem();
		owner.selectItem(s);
	}
}
