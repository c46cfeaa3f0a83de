/*
 * Handles a button of a SequenceSelectionDialog by moving the chosen names of one of its lists to
 * the other. Direction 1 moves them from candidates to selected, and any other value moves them
 * back.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** Moves the chosen names of a SequenceSelectionDialog between its lists: 1 adds candidates, 2 removes selected. */
class ItemButtonListener implements ActionListener {

	final SequenceSelectionDialog owner;
	private final int direction;

	ItemButtonListener(SequenceSelectionDialog owner, int direction) {
		this.owner = owner;
		this.direction = direction;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (direction == 1)
			move(owner.candidateList, owner.selectedList);
		else
			move(owner.selectedList, owner.candidateList);
	}

	/**
	 * Both lists need DefaultListModel models or the casts fail. The selection is read into a list
	 * before the loop, so removing names from the source does not change which names move.
	 */
	private static void move(JList<String> from, JList<String> to) {
		List<String> chosen = from.getSelectedValuesList();
		DefaultListModel<String> source = (DefaultListModel<String>) from.getModel();
		DefaultListModel<String> target = (DefaultListModel<String>) to.getModel();
		for (String name : chosen) {
			source.removeElement(name);
			target.addElement(name);
		}
	}
}
