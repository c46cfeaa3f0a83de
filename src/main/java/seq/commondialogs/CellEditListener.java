/*
 * Ends a cell edit in a ParameterTable by comparing the selected cell's text before and after the
 * edit is committed, and marks the row as added when the table treats the new text as a new name.
 */
package seq.commondialogs;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class CellEditListener implements CellEditorListener {

	final ParameterTable table;

	CellEditListener(ParameterTable table_) {
		table = table_;
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		int column, row;
		row = table.getSelectedRowIndex();
		column = table.getSelectedColumn();
		if (row < 0 || column < 0) {
			return;
		}
		String oldText = "", newText = "";
		// Read before stopEditing, because committing the edit replaces this value with the new
		// text.
		oldText = table.getCellText(row, column);
		table.stopEditing();
		newText = (String) table.getValueAt(row, column);
		if (table.isNewName(oldText, newText)) {
			table.markRowAdded(row);
		}
	}

	@Override
	public void editingCanceled(ChangeEvent e) {		
	}

}
