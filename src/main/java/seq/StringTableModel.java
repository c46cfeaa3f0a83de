/*
 * Serves a grid of strings to a Swing table, with as many columns as the longer of the header
 * names and the widest row.
 */
package seq;

import javax.swing.table.AbstractTableModel;

/** A table of text cells for a DialogWindow; rows may be of different lengths, missing cells are empty. */
class StringTableModel extends AbstractTableModel {

	final DialogWindow owner;
	private String[][] data;
	private String[] columnNames;

	StringTableModel(DialogWindow owner, String[][] data, String[] columnNames) {
		this.owner = owner;
		this.data = data;
		this.columnNames = columnNames;
	}

	void setData(String[][] data) {
		this.data = data;
		// Reports a structure change, not just a data change, because new rows may change the
		// column count.
		fireTableStructureChanged();
	}

	public int getRowCount() {
		return data == null ? 0 : data.length;
	}

	public int getColumnCount() {
		// Scans every row on each call, e.g. two names with rows of 1 and 3 cells give 3 columns.
		int count = columnNames == null ? 0 : columnNames.length;
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] != null && data[i].length > count)
					count = data[i].length;
			}
		}
		return count;
	}

	@Override
	public String getColumnName(int column) {
		if (columnNames != null && column < columnNames.length)
			return columnNames[column];
		return "";
	}

	public Object getValueAt(int row, int column) {
		String[] cells = data[row];
		// Null rows and cells past a row's end show as empty text.
		if (cells == null || column >= cells.length)
			return "";
		return cells[column];
	}
}
