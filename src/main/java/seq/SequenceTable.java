package seq;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;

/** The table of a sequence information dialog; its cells are drawn by a SequenceTableCellRenderer. */
class SequenceTable extends JTable {
	private static int[] selectionState;

	final Font font;
	/** The background of rows that are not selected. */
	final Color selectedBackground;
	final boolean showTooltips = true;

	SequenceTable(SequenceInfoDialog owner, Object[][] rows, String[] columnNames) {
		super(rows, columnNames);
		font = getFont();
		selectedBackground = getBackground();
		setDefaultRenderer(Object.class, new SequenceTableCellRenderer(this));
	}

	/** Flag holder: its normal value is null. */
	static int[] selectionState() {
		return selectionState;
	}

	boolean isSelected(int row) {
		return isRowSelected(row);
	}
}
