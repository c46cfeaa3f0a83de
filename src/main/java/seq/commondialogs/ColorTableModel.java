package seq.commondialogs;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import seq.utilities.ColorPalette;

/**
 * Table model over a matrix of colours; the table is the transpose of the
 * matrix.
 */
public class ColorTableModel extends javax.swing.table.AbstractTableModel {

	/**
	 * The matrix of colours used in the table
	 */
	Color[][] colors = ColorPalette.colors;

	// Column count
	int columnCount = colors.length;

	// Row count
	int rowCount = colors[0].length;

	ColorTableModel() {
	}

	public Color getValueAt(final int i, final int j) {
		return colors[j][i];
	}

	public Class getColumnClass(final int j) {
		return getValueAt(0, j).getClass();
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Locate a colour position in this table.
	 * 
	 * @param aColour
	 *            the colour to find
	 * @return its row and col indices, or null if absent
	 */
	public int[] findColorPosition(final Color aColour) {
		for (int i = 0; i < columnCount; ++i) {
			for (int j = 0; j < rowCount; ++j) {
				if (colors[i][j].equals(aColour)) {
					return new int[] { j, i };
				}
			}
		}
		return null;
	}

}
