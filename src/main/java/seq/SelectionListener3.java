package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the panel chosen in the list of an ItemPanel and hides the one shown before. */
class SelectionListener3 implements ListSelectionListener {

	final ItemPanel owner;

	SelectionListener3(ItemPanel owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		int index = owner.list.getSelectedIndex();
		if (index < 0 || index == owner.selectedIndex)
			return;
		((TitledPanel) owner.list.getModel().getElementAt(owner.selectedIndex)).setVisible(false);
		owner.selectedIndex = index;
		((TitledPanel) owner.list.getModel().getElementAt(index)).setVisible(true);
		owner.revalidate();
		owner.repaint();
	}
}
