/*
 * Renders table cells and styles the cell in the owner's sortColumn like a header with a sort
 * icon. Each call first lets DefaultTableCellRenderer build the component. It then asks the table
 * header's default renderer for a component at row 0, column 0, copying that component's border
 * and a darkened background. Those are applied, with a centred icon and a bold font, only when the
 * cell's column matches sortColumn. Runtime errors during this styling are reported, and the
 * component built first is still returned.
 */
package seq;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import seq.app.AlignIRApp;
import seq.utilities.FontManager;

class SortIndicatorRenderer extends DefaultTableCellRenderer {

   /**
    * Both icons are built once from the owner's two shared images. ascIcon is used when the
    * owner's showHidden flag is true, descIcon otherwise.
    */
   ImageIcon ascIcon;
   ImageIcon descIcon;
   /**
    * These hold the last values copied from the header renderer. They start as an empty border and
    * gray and keep those values until a header JLabel supplies its own.
    */
   Border savedBorder;
   Color savedBackground;
   final AlignTable owner;
   private static final String errorTitle = decode(95, toFixedChars(""));

   SortIndicatorRenderer(AlignTable alignTable) {
      super();
      owner = alignTable;
      ascIcon = owner.toIcon(AlignTable.iconImage);
      descIcon = owner.toIcon(AlignTable.altIconImage);
      savedBorder = BorderFactory.createEmptyBorder();
      savedBackground = Color.gray;

   }

   @Override
   public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
         Component returnValue = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         try {
            Component c = table.getTableHeader()
               .getDefaultRenderer()
               .getTableCellRendererComponent(table, value, isSelected, hasFocus, 0, 0);
            // Only a JLabel header component updates the saved border and background. Any other
            // result leaves the values from an earlier call in place.
            if (c != null && c instanceof JLabel) {
               JLabel l = (JLabel) c;
               savedBorder = l.getBorder();

               Color c1 = l.getBackground();
               if (c1 != null) {
                  // The header shade is darkened for the sort column. A null header background
                  // keeps the previously saved colour.
                  savedBackground = c1.darker();
               }
            }
            if (returnValue != null && returnValue instanceof JLabel) {
               JLabel l = (JLabel) returnValue;
               if (column == owner.sortColumn) {
                  l.setIcon(owner.showHidden ? ascIcon : descIcon);
                  l.setHorizontalTextPosition(JLabel.LEADING);
                  l.setBackground(Color.gray);
                  l.setBorder(savedBorder);
                  l.setBackground(savedBackground);
                  l.setHorizontalAlignment(JLabel.CENTER);
                  l.setFont(FontManager.boldFont(l.getFont()));

               }
            }
         }
         catch (RuntimeException ex) {
            // The decoded title and the exception go to the application's error reporter with a
            // null third argument. Rendering then continues with whatever styling was already
            // applied.
            AlignIRApp.reportError(ex, errorTitle, null);
         }
         return returnValue;

   }

   private static char[] toFixedChars(String str) {
      char chars[] = str.toCharArray();
      // Only a one-character array gets this extra XOR before decode. Empty and longer arrays pass
      // through unchanged.
      if (chars.length == 1) {
         chars[0] ^= 20;
      }
      return chars;
   }

   // Reverses the XOR masking applied to stored string constants.
   private static String decode(int key, char string[]) {
      char ret[] = string;
      int mask = key;
      for (int i = 0; i < ret.length; i++) {
         int salt;
         switch (i % 7) {
            case 0:
               salt = 52;
               break;
            case 1:
               salt = 72;
               break;
            case 2:
               salt = 87;
               break;
            case 3:
               salt = 61;
               break;
            case 4:
               salt = 87;
               break;
            case 5:
               salt = 23;
               break;
            default:
               salt = 20;
         }
         ret[i] ^= mask ^ salt;
      }
      return new String(string).intern();
   }

}
