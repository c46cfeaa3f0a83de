/*
 * JUnit test that loads a document before each test and closes it afterwards, then selects fixed
 * character ranges in two tabs and compares each selection's text with an expected entry from the
 * class's string table. Log messages, the file name, tab names and expected texts all come from
 * that table, so every instance method relies on the static initializer having filled it when the
 * class loaded.
 */
package seq;

import junit.framework.Assert;
import seq.app.AppDriver;

/**
 * Tests copying a ctg of ctgs.
 */

public class CtgOfCtgsCopyTest extends BaseTestCase {
  
  /** session instance */
  private AppDriver session;

  protected void setUp() {
    logOncePerClass(strings[5]);
    session = (AppDriver) AppDriver.getInstance();
    logInfo(strings[9]);
    // Each test starts from a freshly loaded file, because tearDown closes the document and setUp
    // loads it again.
    session.loadFile(strings[3]);
  }

  protected void tearDown() throws Exception {
    session.closeDocument();
  }

  /**
   * Selects ranges in two tabs and checks the selected text of each.
   */
  public void testCtgOfCtgsCopy() {
    reportError(strings[6]);
    String activeTab = strings[0];
    
    // first tab
    session.showTab(activeTab);
    session.activateTab(activeTab);
    // The preview action must already be enabled once the first tab is active, before any range is
    // selected.
    Assert.assertTrue(strings[2], PreviewAction.getInstance().isEnabled());
    // Offsets 864 to 876 in the first tab; the text read back must equal the stored expected
    // value.
    session.selectRange(activeTab, 864, 876);

    String copied = session.getSelectionText();
    String expected = strings[8];
    Assert.assertEquals(strings[1], expected, copied);

    // second tab
    activeTab = strings[4];
    
    // The second range, 203 to 215, is selected by tab name and checked the same way.
    session.selectRange(activeTab, 203, 215);
    String pasted = session.getSelectionText();
    expected = strings[7];
    Assert.assertEquals(strings[10], expected, pasted);
    logInfo(strings[11]);
  }

  private static final String[] strings;

  // decodes the string table
  static {
    // Twelve slots, one for each table index from 0 to 11 that the test reads.
    String[] crypticStrings = new String[12];
    int stringIndex = 0;
    
    String data = "";
    
    int stringLen = data.length();
    char step = 7;
    int i = -1;
    if (stringLen > 0) outer:
    while (true) {
      int idx = 111;
      i++;
      String part = data.substring(i, i + step);
      int mode = -1;
      while (true) {
        String clear = decipher(idx, toXorChars(part));

        switch (mode) {
        case 0: 
          crypticStrings[stringIndex++] = clear;
          i += step;
          if (i < stringLen) {
            step = data.charAt(i);
            break;
          }
          break outer;
        default: 
          crypticStrings[stringIndex++] = clear;
          i += step;
          if (i < stringLen) {
            step = data.charAt(i);
            continue outer;
          }
          data = "";
          stringLen = data.length();
          step = '2';
          i = -1;
          break;
        }
        idx = 103;
        i++;
        part = data.substring(i, i + step);
        mode = 0;
      }
    }
    strings = crypticStrings;
  }

  private static char[] toXorChars(String s) {
      char[] a = s.toCharArray();
      if (a.length < 2) {
          a[0] = (char)(a[0] ^ 0x60);
      }
      return a;
  }

  private static String decipher(int idx, char[] a) {
      int len = a.length;
      int pos = 0;
      while (len > pos) {
          // Each char is XORed with idx combined with one of seven fixed values picked by pos % 7,
          // so positions 0, 7 and 14 share a value.
          a[pos] = (char)(a[pos] ^ (idx ^ (pos % 7 == 0 ? 89 : pos % 7 == 1 ? 53 : pos % 7 == 2 ? 126 : pos % 7 == 3 ? 75 : pos % 7 == 4 ? 58 : pos % 7 == 5 ? 69 : 96)));
        pos++;
      }
      return new String(a).intern();
  }
}
