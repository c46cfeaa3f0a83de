package seq.commondialogs;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Picking a cell of the colour table of a ColorChooserDialog chooses its colour and closes the dialog. Rows
 * and columns are selected one after the other, so the cell is read once both have changed.
 */
class SelectionListener implements ListSelectionListener, Runnable {

	final ColorChooserDialog owner;
	final JTable table;
	private boolean pending;

	SelectionListener(ColorChooserDialog owner, JTable table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting() || pending)
			return;
		pending = true;
		SwingUtilities.invokeLater(this);
	}

	@Override
	public void run() {
		pending = false;
		int row = table.getSelectedRow();
		int column = table.getSelectedColumn();
		if (row < 0 || column < 0)
			return;
		owner.selectedColor = (Color) table.getValueAt(row, column);
		owner.dispose();
	}
}
