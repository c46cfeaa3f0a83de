/*
 * Draws every cell of a SequenceTable with this one reused, opaque, left-aligned label, taking
 * font, text, tooltip and colours from the owning table rather than from the JTable argument.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class SequenceTableCellRenderer
	extends JLabel
	implements TableCellRenderer
{
	final SequenceTable table;

	public SequenceTableCellRenderer(SequenceTable inTable)
	{
		table = inTable;
		// A JLabel is transparent by default, so without this the background set for each cell
		// would not be painted.
		setOpaque(true);
	}
	
	/* Render the cell text with the table's font and background colour,
	 * using the selection background for selected rows.
	**/
	
	@Override
	public Component getTableCellRendererComponent(JTable stable, 
		Object key, boolean isDummySelected,
		boolean hasFocus, int r, int c) 
	{
		final int[] lets = SequenceTable.selectionState();
		setHorizontalAlignment(LEFT);
		setFont(table.font);

		Color color;

		// Selection is read from the table's own isSelected, not from the passed flag; selected
		// rows switch to selectedBackground when selectionState returns non-null.
		if(table.isSelected(r))
		{
			color = table.getSelectionBackground();
			if(lets != null)
				color = table.selectedBackground;
		}
		else
		{
			color = table.selectedBackground;
		}
		
		String text = table.getValueAt(r, c).toString();
			
		setText(text);

		if(table.showTooltips)
			setToolTipText(text);
		
		setBackground(color);
			
		return this;
	}
	
	/* override routines as no-ops for the rendered label */

	@Override
	public void validate() {}
	
	/**
	 * Layout and repaint requests are dropped because the label is only stamped into cells and
	 * never sits in a live container.
	 */
	@Override
	public void revalidate() {}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {}

	@Override
	public void repaint(Rectangle r) { }		

}
