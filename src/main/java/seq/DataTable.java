package seq;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;

/** A table whose cells show two lines of text in the cell font; columns of no width are hidden. */
class DataTable extends JTable {

	Font cellFont;

	DataTable() {
		cellFont = getFont();
	}

	boolean invisibleColumn(int column) {
		return getColumnModel().getColumn(column).getWidth() == 0;
	}

	void updateLayout() {
		FontMetrics fm = getFontMetrics(cellFont);
		setRowHeight(2 * fm.getHeight() + 2);
		doLayout();
	}
}
