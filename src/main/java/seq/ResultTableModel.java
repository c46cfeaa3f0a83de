/*
 * Read-only table model over a Vector of StyledItem rows, where each row supplies its ten cells
 * through the firstValue to tenthValue accessors. Column titles come from stringTable, which the
 * static initializer fills. The row count is taken once in the constructor, and getColumnCount
 * reports no columns when there is no row vector. getColumnClass probes row 0 so each column gets
 * a class.
 */
package seq;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class ResultTableModel extends DefaultTableModel
{
  /**
   * Fixed at construction, so getRowCount does not follow later changes in the Vector's size.
   */
  private int rowCount;
  private Vector<StyledItem> rows;
  String[] columnNames;
  final ReportDialog owner;
  private static final String[] stringTable;
  static {
    String[] strings = new String[10];
    int index = 0;
    String buffer = "";
    int maxIndex = buffer.length();
    char chunkLength = 4;
    int state = -1;
    int offset = -1;
    if (maxIndex > 0) while (true) {
      offset++;
      String chunk = buffer.substring(offset, offset + chunkLength);
      // The first buffer uses seed 50 with a first chunk length of 4, and the second uses seed 106
      // with a first chunk length of 2; each later chunk's length is read from the char after the
      // previous chunk.
      String result = decodeString(state == 0 ? 106 : 50, xorChars(chunk));
      strings[index++] = result;
      offset += chunkLength;
      if (offset >= maxIndex) {
        if (state == 0) {
          break;
        }
        // second block of strings, decoded with another seed
        buffer = "";
        maxIndex = buffer.length();
        chunkLength = 2;
        offset = -1;
        state = 0;
        continue;
      }
      chunkLength = buffer.charAt(offset);
    }
    stringTable = strings;
  }

  ResultTableModel(ReportDialog owner, Vector rows) {
    super();
    this.owner = owner;
    columnNames = new String[]{
        stringTable[3],
        stringTable[6],
        stringTable[7],
        stringTable[2],
        stringTable[8],
        stringTable[9],
        stringTable[0],
        stringTable[4],
        stringTable[1],
        stringTable[5]
    };
    this.rows = rows;
    setColumnIdentifiers(columnNames);
    // A null vector gives zero rows, so no cell is ever asked of it.
    rowCount = rows==null? 0 : rows.size();
  }

  /**
   * Columns 0 to 9 map in order onto the ten accessors, and any other column yields null; the row
   * must lie within the vector or elementAt throws.
   */
  public Object getValueAt(int row, int col) {
    final StyledItem ri = (StyledItem) rows.elementAt(row);
    Object ret = null;

    if(col==0) {
      ret = ri.firstValue();
    } else if(col==1) {
      ret = ri.secondValue();
    } else if(col==2) {
      ret = ri.thirdValue();
    } else if(col==3) {
      ret = ri.fourthValue();
    } else if(col==4) {
      ret = ri.fifthValue();
    } else if(col==5) {
      ret = ri.sixthValue();
    } else if(col==6) {
      ret = ri.seventhValue();
    } else if(col==7) {
      ret = ri.eighthValue();
    } else if(col==8) {
      ret = ri.ninthValue();
    } else if(col==9) {
      ret = ri.tenthValue();
    }
    return ret;
  }

  public int getColumnCount() {
    // Ten columns whenever rows is non-null, matching the names built in the constructor; a
    // subclass that replaces columnNames changes this count too.
    return rows==null? 0 : columnNames.length;
  }

  public int getRowCount() {
    return rowCount;
  }

  public StyledItem getRow(int row) {
    return rows.elementAt(row);
  }

  public Class getColumnClass(int col) {
   // Needs row 0 to exist and to hold a non-null value in this column. The call goes through
   // getValueAt, so a subclass override decides the class it reports.
   return getValueAt(0, col).getClass();
  }

  public boolean isCellEditable(int row, int col) {
    return false;
  }

  /**
   * Hands back the same Vector the model reads from, not a copy.
   */
  public Vector<StyledItem> getRows() {
    return rows;
  }

  /**
   * Builds <code>char[]</code> value from specified string,
   * masking a single character.
   *
   * @param s <code>String</code> to convert.
   * @return converted <code>s</code> value.
   */

  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      // A one-char chunk is XORed with 'A'; longer chunks are left as they are.
      chars[0] ^= 'A';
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

  private static String decodeString(int seed, char[] data) {
    for(int index = 0, len = data.length; index < len; index++) {
      // The key is chosen by index % 7 and combined with the seed, so positions 0 and 7 both use
      // key 23.
      data[index] ^= seed ^ switch(index % 7) {
      case 0: yield 23;
      case 1: yield 106;
      case 2: yield 66;
      case 3: yield 80;
      case 4: yield 90;
      case 5: yield 21;
      default:yield 65;
      };
    }
    return new String(data).intern();
  }
}
