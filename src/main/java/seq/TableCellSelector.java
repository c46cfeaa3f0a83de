/*
 * Test helper thread that finds the JTable in the window and asks its ColorTableModel for the row
 * and column holding the colour. It then clicks a point 5 pixels inside that cell's top-left
 * corner through the owner's driver and pauses.
 */
package seq;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JTable;

import seq.commondialogs.ColorTableModel;

class TableCellSelector extends Thread {

	final TagEditorTests owner;
	Window window;
	Color color;
	TableCellSelector(TagEditorTests owner, Window window, Color color) {
		this.owner = owner;
		this.window = window;
		this.color = color;
	}
	@Override
	public void run() {
		// find color's row and column
		JTable table = (JTable) owner.driver.findComponent(
				window,
				JTable.class,
				"");
		// Element 0 is used as the row and element 1 as the column, matching getCellRect's order.
		int[] coordinates = ((ColorTableModel) table.getModel()).findColorPosition(color);

		// point just inside the table cell
		Rectangle cellRect = table.getCellRect(
				coordinates[0],
				coordinates[1],
				false);
		// The 5-pixel offset places the click inside the cell, not on its edge.
		int x = cellRect.x + 5;
		int y = cellRect.y + 5;

		// click the cell
		owner.driver.clickAt(x, y, table);

		owner.driver.pause(500);
	}
}
