/*
 * Draws numeric table cells right-aligned with exactly two fraction digits, in the default
 * locale's number format.
 */
package seq;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class NumberCellRenderer extends JLabel implements TableCellRenderer
   {
   final ReportDialog owner;
   NumberCellRenderer(ReportDialog holder) {
      super();
      this.owner = holder;
   }

   @ Override
   public Component getTableCellRendererComponent(
      JTable table, 
      Object value, 
      boolean isSelected, 
      boolean hasFocus, 
      int row, 
      int column) 
      {
       setHorizontalAlignment(RIGHT);
         // A new formatter is made per call: 3.14159 shows as 3.14 and 2 as 2.00. The cast throws
         // ClassCastException for a non-Number value.
         NumberFormat fmt = NumberFormat.getInstance();
         fmt.setMinimumFractionDigits(2);
         fmt.setMaximumFractionDigits(2);
       setText(fmt.format((Number) value));
      return this;
      }

   }
