/*
 * Draws table cells as opaque, left-aligned bold labels with an etched border, showing each
 * value's toString text.
 */
package seq;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import seq.utilities.FontManager;

class TextCellRenderer extends JLabel implements TableCellRenderer
   {
   final AutoSizeTable owner;
   
   TextCellRenderer(AutoSizeTable psm) {
      super();
      this.owner = psm;
         setOpaque(true);
         setBorder(BorderFactory.createEtchedBorder());
         setHorizontalAlignment(LEFT);
       setFont(FontManager.boldFont(FontManager.fontForKind(9)));
   }

   @Override
   public Component getTableCellRendererComponent(
      JTable table, 
      Object value, 
      boolean isSelected, 
      boolean hasFocus, 
      int row, 
      int column) 
      {
       // One label draws every cell, so the text is reset on each call; null shows as empty text,
       // not as the word null.
       setText((value == null) ? "" : value.toString());
      return this;
      }

   }
