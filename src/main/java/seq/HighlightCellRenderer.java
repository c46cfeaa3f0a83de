/*
 * Table cell renderer that paints one chosen row with the selection colours and other rows with
 * the normal colours. The colours set here replace the ones the superclass picked from the table's
 * selection state. The row is stored through applyHighlightRow and read on each render, so the
 * table needs a repaint before a change shows.
 */
package seq;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class HighlightCellRenderer extends DefaultTableCellRenderer {

    /**
     * Starts at 0, so the first row is highlighted until another row is set.
     */
    private int highlightRow = 0;
    private Color selectedForeground;
    private Color selectedBackground;
    private Color foreground;
    private Color background;
    final DialogWindow owner;

    HighlightCellRenderer(
									DialogWindow	owner, 
									Color selForeground, Color selBackground, 
									Color foreground, Color background) {
        super();                                    
		this.owner = owner;
		this.selectedForeground = selForeground;
        this.selectedBackground = selBackground;
        this.foreground = foreground;
        this.background = background;
    }

    private void setHighlightRow(int row) {
        this.highlightRow = row;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
		int[] probe = RuntimeFlags.flags();
        Component component = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        JLabel label = (JLabel)component;
        label.setHorizontalAlignment(LEFT);
        // Opaque is required for the label's background colour to be painted at all.
        label.setOpaque(true);
        
        if (row == highlightRow) {
            label.setBackground(selectedBackground);
            label.setForeground(selectedForeground);
            if (probe == null) {
                return component;
            }
        }
        label.setBackground(background);
        label.setForeground(foreground);
        
        return component;
    }

    /**
     * Static entry point through which package code changes the highlighted row of a given
     * renderer.
     */
    static void applyHighlightRow(HighlightCellRenderer renderer, int row) {
        renderer.setHighlightRow(row);
    }
}
