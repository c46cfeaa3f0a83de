package seq;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws the cells of the features table: text on the left with its full value as tool tip, positions on the right. */
class FeatureCellRenderer extends DefaultTableCellRenderer {

	final AlignTable owner;

	FeatureCellRenderer(AlignTable alignTable) {
		super();
		owner = alignTable;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (c instanceof JLabel) {
			JLabel l = (JLabel) c;
			int modelColumn = table.convertColumnIndexToModel(column);
			boolean position = modelColumn == AlignTable.START_COLUMN || modelColumn == AlignTable.END_COLUMN;
			l.setHorizontalAlignment(position ? SwingConstants.RIGHT : SwingConstants.LEFT);
			String text = value == null ? null : value.toString();
			l.setToolTipText(text == null || text.length() == 0 ? null : text);
		}
		return c;
	}
}
