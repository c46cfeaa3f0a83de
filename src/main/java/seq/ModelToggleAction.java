/*
 * Swing button action that selects or deselects every row in a set of result tables, depending on
 * how the pressed button's text ends. It reads labels from a three-entry static table built when
 * the class loads. ReportDialog.getSharedIds decides whether the loop visits every table or stops
 * after the first one. Each button press may also be logged through AlignIRApp.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import seq.app.AlignIRApp;

class ModelToggleAction extends AbstractAction {
  private Vector<ColumnRenderTable> components;
  final ReportDialog owner;
  private static final String[] labels;

  // Decodes the packed label table.
  static {
    // The table is filled chunk by chunk: the first chunk's length is the initial chunkLength, and
    // each later length is read from the char just before that chunk, which offset++ then skips.
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int length = ""
        .length();
    char chunkLength = '^';
    int offset = -1;
    if (length > 0) while (true) {
      offset++;
      String value = decode(39, toMaskedChars(packed.substring(offset, offset + chunkLength)));
      decoded[count++] = value;
      if ((offset += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    labels = decoded;
  }

  public ModelToggleAction(final ReportDialog owner, final Vector<ColumnRenderTable> components) {
    super();
    this.owner = owner;
    this.components = components;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // A null result means every table is visited; a non-null result ends the loop after the first
    // table.
    final int[] sharedIds = ReportDialog.getSharedIds();
    // The cast assumes the action is attached to a JButton; any other source throws
    // ClassCastException.
    final JButton button = (JButton) e.getSource();
    final String text = button.getText();
    final int[] array = sharedIds;
    if (this.components != null) {
      for (final ColumnRenderTable columnRenderTable : this.components) {
        // Each table's model must be a SelectableResultTableModel, or the cast throws.
        final SelectableResultTableModel selectableResultTableModel = (SelectableResultTableModel) columnRenderTable.getModel();
        // With no shared ids, a button whose text ends with either label updates every table
        // without logging. Text matching neither label logs once per table.
        if (text.endsWith(labels[1])) {
          selectableResultTableModel.selectAll(false);
          if (array == null) {
            continue;
          }
        }
        if (text.endsWith(labels[2])) {
          selectableResultTableModel.selectAll(true);
          if (array == null) {
            continue;
          }
        }
        // With shared ids present, control always reaches here on the first table, so it logs once
        // and stops.
        AlignIRApp.logMessage(labels[0] + button.toString());
        if (array != null) {
          break;
        }
      }
    }
  }

  /**
   * Only a one-char array is changed, by XOR with 0x4d; longer arrays are returned as they are.
   */
  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4d;
    }
    return chars;
  }

  /**
   * Changes the given array in place, XORing each char with key ^ salt, where the salt is chosen
   * by index mod 7, and returns the interned result.
   */
  private static String decode(int key, char[] chars) {
    int length = chars.length;
    char[] buffer = chars;
    int seed = key;
    int index = 0;
    while (true) {
      int remaining = length;
      char[] currentBuffer = buffer;
      int currentSeed = seed;
      length = remaining;
      if (remaining <= index) {
        return new String(buffer).intern();
      }
      char[] target = buffer;
      int seedValue = seed;
      int position = index;
      char ch = target[position];
      int salt;
      switch (index % 7) {
        case 0:
          salt = 96;
          break;
        case 1:
          salt = 78;
          break;
        case 2:
          salt = 123;
          break;
        case 3:
          salt = 113;
          break;
        case 4:
          salt = 30;
          break;
        case 5:
          salt = 75;
          break;
        default:
          salt = 77;
          break;
      }
      target[position] = (char) (ch ^ (seedValue ^ salt));
      index++;
    }
  }
}
