/*
 * Shows one ScoreRow per table row. Column 0 holds the row's label, and each further column is
 * named after a key of the first row's score map. A cell looks up its column's entry in that row's
 * map, aligns it against the row's reference and turns the resulting score list into text.
 * Failures while building a cell are logged and leave the cell null.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import seq.app.Application;

public class ScoreTableModel extends DefaultTableModel {
  private Vector<ScoreRow> rows;
  private String[] columnNames;
  private int rowCount;
  private static final String[] stringTable;
  static {
    String[] strings = new String[2];
    int index = 0;
    String buffer = "";
    int maxIndex = buffer.length();
    // The char literal '1' acts as its numeric code, not as the number one, for the first chunk's
    // length.
    char chunkLength = '1';
    int offset = -1;
    int seed = 61;
    if (maxIndex > 0) while (true) {
      offset++;
      String chunk = buffer.substring(offset, offset + chunkLength);
      // All chunks use seed 61; after each chunk, the char that follows sets the next chunk's
      // length.
      String result = decodeString(seed, xorChars(chunk));
      strings[index++] = result;
      offset += chunkLength;
      if (offset >= maxIndex) {
        break;
      }
      chunkLength = buffer.charAt(offset);
    }
    stringTable = strings;
  }

  public ScoreTableModel(Vector<ScoreRow> rows) {
    final String title = ReportPanel2.getTitle();
    this.rows = rows;
    rowCount = rows.size();
    // The vector must be non-empty, because column names come only from row 0's score map; every
    // row's map is then looked up by these same keys.
    final ScoreMap tmap = rows.elementAt(0).getScoreMap();
    final Iterator iter = tmap.keyIterator();
    // One extra slot holds the blank label column, so a map with three keys gives four columns.
    columnNames = new String[tmap.keySet().size()+1];
    columnNames[0] = "";
    for(int i = 1;iter.hasNext();i++) {
      columnNames[i] = (String) iter.next();
      if (title != null)return;
    }
    setColumnIdentifiers(columnNames);
  }

  public String getValueAt(int row, int col) {
    final ScoreRow ri = rows.elementAt(row);
    String ret = null;
    try {
      if(col==0) {
        ret = ri.getLabel();
      } else {
        try {
          // The column name serves as the lookup key into this row's score map. align(true,
          // reference) followed by scores(true) yields the Integer list that formatScores joins.
          ret = formatScores(ri.getScoreMap().lookup(columnNames[col]).align(true, ri.getReference()).scores(true));
        } catch(Exception err) {
          // The error is logged and swallowed here, so the cell reads as null and the rest of the
          // table still renders.
          Application.logError(err, err.getMessage(), stringTable[0] + row + "" + col + "");
        }
      }
      return ret;
    } catch(Exception e) {
      // Reached only by exceptions thrown outside the inner try; they are rethrown unchanged,
      // without a throws clause.
      throw sneakyThrow(unwrapException(e));
    }
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return rowCount;
  }

  private String formatScores(Vector<Integer> scores) {
    String ret = new String("");
    // The first score is written with no separator before it, so the list must hold at least one
    // element for elementAt(0).
    ret += scores.elementAt(0);
    final String title = ReportPanel2.getTitle();
    for(int i = 1; i < scores.size();i++) {
      Integer score = scores.elementAt(i);
      // Each later score is prefixed by the separator held in stringTable[1].
      ret += stringTable[1] + score;
      if (title != null)break;
    }
    return ret;
  }

  /**
   * Returns the given exception unchanged.
   *
   * @param e exception to pass on
   */

  private static Exception unwrapException(Exception e) {
    return e;
  }

  /**
   * Throws the given throwable without declaring it.
   */

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call site, so any Throwable, checked or not,
    // leaves without being declared. The RuntimeException return type only lets callers write
    // throw.
    throw (T) thrown;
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
      chars[0] ^= '8';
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
      data[index] ^= seed ^ switch(index % 7) {
      case 0: yield 40;
      case 1: yield 2;
      case 2: yield 77;
      case 3: yield 39;
      case 4: yield 5;
      case 5: yield 2;
      default:yield 56;
      };
    }
    return new String(data).intern();
  }
}
