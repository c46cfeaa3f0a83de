/*
 * Drives the application's file-open action through several sequence file formats with item
 * filters applied, using an AppDriver opened in setUp and restored in tearDown. Each format test
 * logs a table entry and calls runFilterCheck with a file name from the same table. runFilterCheck
 * loads that file from the temp directory twice: first with an NthFilter, then with an ItemsFilter
 * holding the item picked after the first load. It removes the loaded items at the end.
 * testNameMatchFilter runs only the first half of that flow, with a TextFilter.
 */
package seq;

import java.io.File;
import java.util.Vector;

import seq.app.AppDriver;

public class SequenceFilterTest extends BaseTestCase {

  private AppDriver project;

  protected void setUp() {
    logOncePerClass(strings[17]);
    project = (AppDriver) AppDriver.open();
  }

  protected void tearDown() {
      project.restore();
  }

  public void testFilterGenbank() {
    reportError(strings[3]);
    runFilterCheck(strings[8]);
  }

  public void testFilterEmbl() {
    reportError(strings[1]);
    runFilterCheck(strings[2]);
  }

  public void testFilterFASTA() {
    reportError(strings[0]);
    runFilterCheck(strings[5]);
  }

  public void testFilterFASTQ() {
    reportError(strings[14]);
    runFilterCheck(strings[15]);
  }

  public void testFilterNBRF() {
    reportError(strings[12]);
    runFilterCheck(strings[11]);
  }

  /**
   * Loads the file with an NthFilter of 4, groups and renames the loaded item,
   * loads the file again limited to that item and removes the items.
   */
private void runFilterCheck(String filterFile) {
    String fileName = strings[13];
    String groupName = strings[6];
    project.clearAll();
    File file = new File(TestPaths.getTempDir(), filterFile);
    // The filter is stored on the shared FileOpenAction instance before loadFiles is called; the
    // second load below assigns its own filter the same way.
    FileOpenAction.getInstance3().selection = new NthFilter(4);
    FileOpenAction.getInstance3().loadFiles(file, false);
    project.waitFor(250);
    project.setViewMode(1);
    project.moveItems(ItemTree.getDefaultGroupName(), true);
    project.choose(fileName);
    project.rename(fileName, groupName);

    // The item is looked up under its new name, so the rename above has to come first.
    Sequence selection = project.getItem(groupName);
    Vector list = new Vector();
    list.add(selection);
    FileOpenAction.getInstance3().selection = new ItemsFilter(list);
    FileOpenAction.getInstance3().loadFiles(file, false);
    project.waitFor(250);
    project.setViewMode(5);
    // Removes the loaded items, the renamed one included under its new name.
    project.removeItem(fileName);
    project.removeItem(strings[10]);
    project.removeItem(strings[7]);
    project.removeItem(strings[9]);
    project.removeItem(groupName);
  }

    /**
   * Tests loading a file with a name filter applied.
   */
  public void testNameMatchFilter() {
      reportError(strings[4]);
    // Uses the same file-name entry as the FASTQ test.
    String file = strings[15];
    String groupName = strings[13];
    String pattern = strings[16];
    String output = strings[6];
    project.clearAll();
    File f = new File(TestPaths.getTempDir(), file);
    // Only a TextFilter built from the pattern entry is set, and the flow ends after choosing the
    // item, without the reload and removals of runFilterCheck.
    FileOpenAction.getInstance3().selection = new TextFilter(pattern);
    FileOpenAction.getInstance3().loadFiles(f, false);
    project.waitFor(250);
    project.setViewMode(1);
    project.moveItems(ItemTree.getDefaultGroupName(), true);
    project.choose(groupName);
}

// one-character entries carry an extra XOR mask
private static char[] decodeChars(String str) {
    final char[] array = str.toCharArray();
    switch (array.length) {
      case 0:
      case 1: array[0] ^= 76;
      default : return array;
    }
  }

  // XOR-decodes with the key and a mask that depends on the position
  private static String decodeString(final int key, final char[] array) {
    // Seven masks cycle by index modulo 7, each combined with the key passed in, which differs
    // between the two parts of the table.
    for (int i = 0; array.length > i; i++) {
      switch(i % 7) {
        case 0: array[i] ^= key ^ 64; break;
        case 1: array[i] ^= key ^ 102; break;
        case 2: array[i] ^= key ^ 44; break;
        case 3: array[i] ^= key ^ 87; break;
        case 4: array[i] ^= key ^ 101; break;
        case 5: array[i] ^= key ^ 119; break;
        default: array[i] ^= key ^ 76; break;
      }
    }
    return new String(array).intern();
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[18];
    int si = 0;
    String s = "";
    int sl = s.length();
    int sc = 15;
    int i = -1;
    // the table is stored in two parts with different keys
    if (sl > 0) outer: while (true) {
      // The first part is decoded with key 64, starting with an entry 15 characters long; each
      // later length is read from the character that follows the previous entry.
      int sk = 64;
      i++;
      String part = s.substring(i, i + sc);
      int phase = -1;
      while (true) {
        String value = decodeString(sk, decodeChars(part));
        switch (phase) {
          case 0:
            decoded[si++] = value;
            if ((i += sc) < sl) {
              sc = s.charAt(i);
              break;
            }
            break outer;
          default:
            decoded[si++] = value;
            if ((i += sc) < sl) {
              sc = s.charAt(i);
              continue outer;
            }
            // When the first part runs out, decoding switches to the second string with key 32 and
            // a first entry length of 4, and phase 0 keeps it there until that string is used up.
            s = "";
            sl = s.length();
            sc = 4;
            i = -1;
            break;
        }
        sk = 32;
        i++;
        part = s.substring(i, i + sc);
        phase = 0;
      }
    }
    // Entries fill decoded in order across both parts, in up to 18 slots.
    strings = decoded;
  }

}
