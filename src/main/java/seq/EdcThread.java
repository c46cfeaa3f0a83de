package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Clicks on the header of the sequence table: sorts by the column clicked; a second click reverses the order. */
class EdcThread extends MouseAdapter {
	final SequenceTable2 owner;

	EdcThread(SequenceTable2 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		AlignTable table = owner.table;
		int column = table.getColumnModel().getColumnIndexAtX(e.getX());
		if (column < 0) {
			return;
		}
		column = table.convertColumnIndexToModel(column);
		if (column == owner.sortColumn) {
			owner.ascending = !owner.ascending;
		} else {
			owner.sortColumn = column;
			owner.ascending = true;
		}
		table.resort(owner.sortColumn, owner.ascending);
	}
}
