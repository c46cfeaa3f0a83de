package seq;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The difference table of an alignment: a row per sequence, a column per
 * position, the totals in the last row. It follows the changes of the
 * document it shows.
 */
public class Sheet extends JTable {

	private static int[] selection;

	public static int[] noSelection() {
		return selection;
	}

	public static void setSelection(int[] s) {
		selection = s;
	}

	/** True if the table has a column at the index. */
	public boolean hasIndex(int column) {
		return column >= 0 && column < getColumnCount();
	}

	/** Takes a change of the document: a finished edit (111) reloads the cells. */
	public void dispatch(Object source, ChangeEvent2 event) {
		if (event.tag == 111 && getModel() instanceof AbstractTableModel)
			((AbstractTableModel) getModel()).fireTableDataChanged();
		repaint();
	}
}
