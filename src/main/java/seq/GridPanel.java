package seq;

import javax.swing.JPanel;

/** A panel of cells that shows the tip of a cell the mouse has rested on (a TooltipTimer calls it). */
class GridPanel extends JPanel {

	/** The text shown for the cell at row, column; none by default. */
	String getCellTip(int row, int column) {
		return null;
	}

	void showCellTip(int row, int column) {
		setToolTipText(getCellTip(row, column));
	}
}
