/*
 * Renders the header cells of a ParameterTable, centred and styled like that table's own header.
 */
package seq.commondialogs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/** Shows a column title of a ParameterTable in the header, with the title also as tool tip. */
class HeaderRenderer extends DefaultTableCellRenderer {

	final ParameterTable owner;

	HeaderRenderer(ParameterTable owner) {
		this.owner = owner;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// One renderer instance serves every column, so colours, font, border and text are set
		// afresh on each call; with no header, the last colours and font stay.
		JTableHeader header = owner.getTableHeader();
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// A null title shows as empty text.
		String text = value == null ? "" : value.toString();
		setText(text);
		setToolTipText(text);
		return this;
	}
}
