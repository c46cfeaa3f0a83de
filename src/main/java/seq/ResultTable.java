package seq;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** A table whose cells are drawn centred in one font; the selected rows are the marked ones. */
class ResultTable extends JTable {

	private static int[] guard;

	Font cellFont;
	Color cellBackground;

	ResultTable(TableModel model) {
		super(model);
		cellFont = getFont();
		cellBackground = getBackground();
		setDefaultRenderer(Object.class, new CellRenderer(this, null));
	}

	static int[] getGuard() {
		return guard;
	}

	boolean isRowMarked(int row) {
		return isRowSelected(row);
	}
}
