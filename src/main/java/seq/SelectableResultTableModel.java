/*
 * Adds a leading check-box column to ResultTableModel. Column 0 shows a per-row selection flag,
 * and every other column is shifted one place right onto the parent's cells. The constructor puts
 * a blank title before the parent's column identifiers and starts every row unselected. setValueAt
 * and selectAll change the flags and fire table events; only column 0 is editable.
 */
package seq;

import java.util.Vector;

class SelectableResultTableModel extends ResultTableModel
{
  /**
   * One flag per row, indexed by row number and sized from the vector in the constructor.
   */
  private boolean[] selected;
  final ReportDialog owner5;
  private static final String[] stringTable3;
  static {
    String[] strings = new String[2];
    int index = 0;
    String buffer = "";
    int maxIndex = buffer.length();
    char chunkLength = 4;
    int offset = -1;
    int seed = 10;
    if (maxIndex > 0) while (true) {
      offset++;
      String chunk = buffer.substring(offset, offset + chunkLength);
      String result = decodeString62(seed, xorChars3(chunk));
      strings[index++] = result;
      offset += chunkLength;
      if (offset >= maxIndex) {
        break;
      }
      chunkLength = buffer.charAt(offset);
    }
    stringTable3 = strings;
  }

  SelectableResultTableModel(ReportDialog owner, Vector vector) {
    super(owner, vector);
    owner5 = owner;
    // Runs after super, so columnIdentifiers already holds the parent's ten titles.
    initColumns();
    int[] indices = ReportDialog.getSharedIds();
    selected = new boolean[vector.size()];
    for(int i = 0; i < vector.size(); i++) {
      selected[i] = false;
      if (indices != null) break;
    }
  }

  private void initColumns() {
    // With the parent's ten identifiers, n is 11; the inherited getColumnCount then reports 11,
    // because it returns columnNames.length.
    final int n = columnIdentifiers.size()+1;
    int[] indices = ReportDialog.getSharedIds();
    columnNames = new String[n];
    columnNames[0] = "";
    for(int i = 1; i < n; i++) {
      // Identifier i-1 moves to slot i, which leaves slot 0 blank for the check-box column.
      columnNames[i] = (String) columnIdentifiers.elementAt(i-1);
      if (indices != null) return;
    }
    setColumnIdentifiers(columnNames);
  }

  public Object getValueAt(int row, int col) {
    if(col==0) {
      // Returning a Boolean here makes the inherited getColumnClass, which probes row 0 through
      // this override, report Boolean for column 0.
      return selected[row]? Boolean.TRUE : Boolean.FALSE;
    } else {
      // Subtracting one maps view column 1 onto the parent's column 0.
      return super.getValueAt(row, col-1);
    }
  }

  public void setValueAt(Object val, int row, int col) {
    int[] indices = ReportDialog.getSharedIds();
    if(col==0) {
      check: {
        // The value is matched by its text against two table strings, one that clears the flag and
        // one that sets it; any other value leaves the flag as it was.
        if(val.toString().equals(stringTable3[1])) {
          selected[row] = false;
          if (indices == null) break check;
        }
        if(val.toString().equals(stringTable3[0])) {
          selected[row] = true;
        }
      }
      // Only column 0 is stored, and writes to other columns are ignored.
      fireTableCellUpdated(row, col);
    }
  }

  public boolean isCellEditable(int row, int col) {
    if(col==0) {
      return true;
    } else {
      // The parent always returns false, so every shifted column stays read-only.
      return super.isCellEditable(row, col-1);
    }
  }

  void selectAll(boolean value) {
    int[] indices = ReportDialog.getSharedIds();
    for(int i = 0, len = selected.length; i < len; i++) {
      selected[i] = value;
      fireTableDataChanged();
      if (indices != null) break;
    }
  }

  /**
   * Builds <code>char[]</code> value from specified string,
   * masking a single character.
   *
   * @param s <code>String</code> to convert.
   * @return converted <code>s</code> value.
   */

  private static char[] xorChars3(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= 'q';
    }
    return chars;
  }

  /**
   * Decode.
   *
   * @param seed    <code>int</code> start decoding seed.
   * @param data    <code>char[]</code> data buffer.
   * @return decoded string.
   */

  private static String decodeString62(int seed, char[] data) {
    for(int index = 0, len = data.length; index < len; index++) {
      // Each char is XORed with seed 10 and with a key chosen by index % 7.
      data[index] ^= seed ^ switch(index % 7) {
      case 0: yield 1;
      case 1: yield 50;
      case 2: yield 79;
      case 3: yield 48;
      case 4: yield 121;
      case 5: yield 64;
      default:yield 113;
      };
    }
    return new String(data).intern();
  }
}
