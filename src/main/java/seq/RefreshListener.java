/*
 * On each action, tells the model of the owner panel's table that all its data changed, so the
 * table reloads every row.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.AbstractTableModel;

class RefreshListener implements ActionListener {

	final AlignmentInfoPanel owner;

	RefreshListener(AlignmentInfoPanel owner_) {
		owner = owner_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		((AbstractTableModel) owner.getTable().getModel()).fireTableDataChanged();
	}

}
