/*
 * Paints a table cell as an opaque label filled with the cell's Color. When bordering is on, it
 * frames the cell in a 2-pixel matte border drawn in either the table's selection color or its
 * background color.
 */
package seq.commondialogs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

class ColorCellRenderer extends JLabel implements TableCellRenderer {

  ColorCellRenderer(ColorChooserDialog owner, boolean blackBorderOnSelect) {

    super();
    this.owner = owner;
    bordered = blackBorderOnSelect;

    // Without opacity the label would not paint its background, so the color would not show.
    setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table,
      Object color,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {

    int[] state = ShortcutDialog.getSharedState();

    // The cell value must be a Color; any other type throws ClassCastException here.
    Color newColor = (Color) color;

    setBackground(newColor);

    if (bordered) {
      if (isSelected) {
        // Both borders are built on first use from the colors of the table being rendered, then
        // reused for every later cell.
        if (selectedBorder == null) {
          selectedBorder =
              BorderFactory.createMatteBorder(2, 2, 2, 2, table.getSelectionBackground());
        }
        setBorder(selectedBorder);
        if (state != null) {
          return this;
        }
      }

      if (normalBorder == null) {
        normalBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, table.getBackground());
      }
      setBorder(normalBorder);
    }
    return this;
  }

  boolean bordered = true;
  Border normalBorder = null;
  Border selectedBorder = null;

  final ColorChooserDialog owner;
}
