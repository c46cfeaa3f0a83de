/*
 * Renders each list cell with one shared check box that is reset on every call. The text comes
 * from the value's string form, the colours follow the list's selection state, and the tick
 * mirrors the checked state when the value is an OptionEntry. A border looked up from UIManager
 * replaces the one-pixel empty border only on the cell that has focus.
 */
package seq;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ListCheckBoxRenderer extends JCheckBox implements ListCellRenderer {
  /**
   * Used on every cell without focus; the constructor also sets it as the starting border.
   */
  private Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

  /**
   * UIManager key for the focus border, computed once when the class loads.
   */
  private static final String borderKey = decode(27, toDecodeBuffer(""));

  public ListCheckBoxRenderer(OptionsPanel2 owner) {
    super();
    this.owner = owner;
    setOpaque(true);
    setBorder(emptyBorder);
  }

  public Component getListCellRendererComponent(
    JList list,
    Object value,      // value to display
    int index,         // cell index
    boolean isSelected,// is the cell selected
    boolean cellHasFocus // the list and the cell have the focus
  ) {
    String s = (value == null ? "" : value.toString());
    setText(s);
    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    // Values that are not OptionEntry leave the tick as the previous cell left it, because this
    // one component is reused for every row.
    if (value != null && value instanceof OptionEntry) {
      OptionEntry option = (OptionEntry)value;
      setSelected(option.isChecked());
    }
    setFont(list.getFont());
    // UIManager.getBorder returns null when no border is stored under the key, so a focused cell
    // would then have no border.
    Border border = UIManager.getBorder(borderKey);
    setBorder(cellHasFocus ? border : emptyBorder);
    // The list paints this same instance for each cell, which is why every property above is set
    // again on each call.
    return this;
  }
  final OptionsPanel2 owner;
  
  private static char[] toDecodeBuffer(String str) {
    char[] decodeBuffer = str.toCharArray();
        if (decodeBuffer.length == 1)
            decodeBuffer[0] ^= 0x68;
    return decodeBuffer;
  }
  
  /**
   * XORs each character in place with its position's mask (cycling every seven characters)
   * combined with the seed, then interns the result.
   */
  private static String decode(int seed, char[] decodeBuffer) {
        for (int i = 0, len = decodeBuffer.length; i < len; i++) {
            int mask = 0x00;
            switch (i % 7) {
                case 0:
                    mask = 0x2e;
                    break;
                case 1:
                    mask = 0x73;
                    break;
                case 2:
                    mask = 0x29;
                    break;
                case 3:
                    mask = 0x6b;
                    break;
                case 4:
                    mask = 0x7a;
                    break;
                case 5:
                    mask = 0x75;
                    break;
                default:
                    mask = 0x68;
                    break;
            }
            decodeBuffer[i] = (char)(decodeBuffer[i] ^ (mask ^ seed));
    }
    return new String(decodeBuffer).intern();
  }
}
