package seq;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer {
   final AlignOptionsPanel owner;
   private Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
   private static final String borderKey;
   static {
      int key = 48;
      char[] scrambled = toChars("");
      borderKey = decode(key, scrambled);
   };
   public CheckBoxCellRenderer(AlignOptionsPanel source) {
      super();
      owner = source;
      setOpaque(true);
      setBorder(emptyBorder);
   }
   @Override
   public Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
      setText(value.toString());
      setBackground(isSelected ? list.getSelectionBackground()
         : list.getBackground());
      setForeground(isSelected ? list.getSelectionForeground()
         : list.getForeground());
      if (value instanceof MnemonicItem) {
         setSelected(((MnemonicItem) value).isSelected());
      }
      setFont(list.getFont());
      Border border = UIManager.getBorder(CheckBoxCellRenderer.borderKey);
      setBorder((cellHasFocus) ? border : emptyBorder);
      return this;
   }
  
   // XORs the only character of a one-character array with a fixed value.
  
   private static char[] toChars(String str) {
      
      final char rot = '\u0005';
      
      char[] chars = str.toCharArray();
      
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ rot);
      }
      
      return chars;
      
   }

   // XORs each character with the key and a repeating seven-value table.

   private static String decode(int key, char[] intarr) {

      char[] theKey = new char[7];
      int j, k;
      
      theKey[0] = (char) 24;
      theKey[1] = (char) 53;
      theKey[2] = 2;
      theKey[3] = (char) 25;
      theKey[4] = (char) 117;
      theKey[5] = (char) 126;
      theKey[6] = 5;

      j = intarr.length;
      for (int i = 0; i < j; i++) {
         k = key ^ (int) (theKey[i % 7]);
         int array;

         array = (int) (intarr[i]);
         intarr[i] = (char) (array ^ k);
      }

      return new String(intarr).intern();

   }
   
}
