package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Scrolls the list of a SelectionDialog to its first checked item. */
class ShowCurrentListener implements ActionListener {
	final SelectionDialog owner;

	ShowCurrentListener(SelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int size = owner.list.getModel().getSize();
		for (int i = 0; i < size; i++) {
			if (owner.list.isSelectedIndex(i)) {
				owner.list.ensureIndexIsVisible(i);
				return;
			}
		}
	}
}
