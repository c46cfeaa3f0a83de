/*
 * One label is reused for every entry: each call restyles it from the list's selection state,
 * colours and font, then returns it for painting.
 */
package seq.utilities;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/** Shows an entry of a ColorComboBox as its colour swatch and name. */
class ColorCellRenderer extends JLabel implements ListCellRenderer {

    final ColorComboBox owner;

    ColorCellRenderer(ColorComboBox owner) {
        this.owner = owner;
        // Opaque, since a JLabel otherwise paints no background and the per-cell background would
        // not show.
        setOpaque(true);
        setBorder(new EmptyBorder(1, 2, 1, 2));
        setIconTextGap(6);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setFont(list.getFont());
        // Entries that are not ColorIcons get no icon, clearing the previous entry's swatch.
        setIcon(value instanceof ColorIcon ? (ColorIcon) value : null);
        setText(value == null ? "" : value.toString());
        return this;
    }
}
