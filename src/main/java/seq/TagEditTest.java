package seq;

import java.util.Date;

import junit.framework.Assert;
import seq.app.AppDriver;
import seq.utilities.AttenuationUtil;

public class TagEditTest extends BaseTestCase {

  private final String label = strings[4];
  private AppDriver editor;

  protected void setUp() {
    logOncePerClass(strings[7]);

    editor = (AppDriver)AppDriver.getInstance();
    editor.openProject(strings[3]);
  }

  public void testModificationDateUpdate() {

    reportError(strings[10]);
    editor.openContigView(strings[1], true);

    AppSettings settings = 
        (AppSettings)editor.getActiveView();

    Sequence sequence = editor.getSequence(label);

    Date date = sequence.getModifiedDate();
    editor.focusSequence(label);
    editor.moveCaret(20);
    editor.typeKey(67);

    editor.pause(1000);
    Date newDate = sequence.getModifiedDate();

    if (newDate.equals(date)) {
      editor.reportFailure(strings[2] + newDate);
    }
  }

  public void testPseudoContigLengthAfterGapInsertion() {

    reportError(strings[8]);

    String contigName = strings[1];
    editor.showSequence(label);
    editor.selectRange(label, 100, 100);
    editor.insertGap();

    editor.checkBaseAt(contigName, 0);
    editor.pause(250);

    editor.insertColumn();
    editor.checkBaseAt(contigName, 0);
  }

  public void testInsertGapQuality() {

    reportError(strings[0]);
    editor.showSequence(label);
    editor.selectRange(label, 30, 30);
    editor.insertGap();
    byte quality = editor.getSequence(label).getQuality(30);
    byte expected = AttenuationUtil.averageLevel((byte)27, (byte)36);
    Assert.assertEquals(strings[6], (int)expected, (int)quality);
  }

  public void testTagUpdatingForInsDel() {

    reportError(strings[5]);
    editor.showSequence(label);

    editor.addTag(label, 20, 30);
    editor.addTag(label, 40, 40);
    editor.assertTag(label, strings[9], 20, 30);
    editor.assertTag(label, strings[9], 40, 40);

    // each edit is checked against both tags and then undone
    editRange(10, 15);
    editor.assertTag(label, strings[9], 14, 24);
    editor.assertTag(label, strings[9], 34, 34);
    editor.undo();

    editRange(10, 20);
    editor.assertTag(label, strings[9], 10, 19);
    editor.assertTag(label, strings[9], 29, 29);
    editor.undo();

    editRange(20, 20);
    editor.assertTag(label, strings[9], 20, 29);
    editor.assertTag(label, strings[9], 39, 39);
    editor.undo();

    editRange(22, 28);
    editor.assertTag(label, strings[9], 20, 23);
    editor.assertTag(label, strings[9], 33, 33);
    editor.undo();

    editRange(10, 25);
    editor.assertTag(label, strings[9], 10, 14);
    editor.assertTag(label, strings[9], 24, 24);
    editor.undo();

    editRange(25, 30);
    editor.assertTag(label, strings[9], 20, 24);
    editor.assertTag(label, strings[9], 34, 34);
    editor.undo();

    editRange(25, 35);
    editor.assertTag(label, strings[9], 20, 24);
    editor.assertTag(label, strings[9], 29, 29);
    editor.undo();

    editRange(39, 39);
    editor.assertTag(label, strings[9], 20, 30);
    editor.assertTag(label, strings[9], 39, 39);
    editor.undo();

    editRange(40, 40);
    editor.assertTag(label, strings[9], 20, 30);
    editor.assertNoTag(label, 35, 45);
    editor.undo();

    editRange(10, 35);
    editor.assertTag(label, strings[9], 14, 14);
    editor.assertNoTag(label, 5, 13);
    editor.undo();

    editPosition(10);
    editor.assertTag(label, strings[9], 21, 31);
    editor.assertTag(label, strings[9], 41, 41);
    editor.undo();

    editPosition(20);
    editor.assertTag(label, strings[9], 21, 31);
    editor.assertTag(label, strings[9], 41, 41);
    editor.undo();

    editPosition(21);
    editor.assertTag(label, strings[9], 20, 31);
    editor.assertTag(label, strings[9], 41, 41);
    editor.undo();

    editPosition(25);
    editor.assertTag(label, strings[9], 20, 31);
    editor.assertTag(label, strings[9], 41, 41);
    editor.undo();

    editPosition(30);
    editor.assertTag(label, strings[9], 20, 31);
    editor.assertTag(label, strings[9], 41, 41);
    editor.undo();

    editPosition(31);
    editor.assertTag(label, strings[9], 20, 30);
    editor.assertTag(label, strings[9], 41, 41);
    editor.undo();

    editPosition(39);
    editor.assertTag(label, strings[9], 20, 30);
    editor.assertTag(label, strings[9], 41, 41);
    editor.undo();

    editPosition(40);
    editor.assertTag(label, strings[9], 20, 30);
    editor.assertTag(label, strings[9], 41, 41);
    editor.undo();

    editPosition(41);
    editor.assertTag(label, strings[9], 20, 30);
    editor.assertTag(label, strings[9], 40, 40);
    editor.undo();
  }

  private void editRange(int start, int end) {
    editor.selectRange(label, start, end);
    editor.deleteSelection();
  }

  private void editPosition(int pos) {
    editor.selectRange(label, pos, pos);
    editor.insertColumn();
  }

  protected void tearDown() {
    editor.closeAll();
  }

  private static final String[] strings;

  // Decodes the string table in two passes of length-prefixed segments.
  static {
    String[] decoded = new String[11];
    int decodedIndex = 0;
    String data = "";
    int limit = "".length();
    char width = '\u0014';
    int offset = -1;
    if (limit > 0) outer:
    while (true) {
      int key = 20;
      offset++;
      String part = data.substring(offset, offset + width);
      int state = -1;
      while (true) {
        String s = decode(key, toKeyChars(part));
        switch (state) {
          case 0:
            decoded[decodedIndex++] = s;
            if ((offset += width) < limit) {
              width = data.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[decodedIndex++] = s;
            if ((offset += width) < limit) {
              width = data.charAt(offset);
              continue outer;
            }
            data = "";
            limit = "".length();
            width = '\u0006';
            offset = -1;
            break;
        }
        key = 27;
        offset++;
        part = data.substring(offset, offset + width);
        state = 0;
      }
    }
    strings = decoded;
  }

  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x21;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 64;
          break;
        case 1:
          mask = 92;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 83;
          break;
        case 4:
          mask = 72;
          break;
        case 5:
          mask = 26;
          break;
        default:
          mask = 33;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
