/*
 * JUnit test that opens a project and selects a sequence twice: first directly, then by clearing
 * and toggling it. After each selection it drives the range dialog through fillRangeDialog.
 * fillRangeDialog clicks a residue, opens the dialog on the Swing event thread, waits, fills two
 * text fields found by name, confirms, waits again and asserts the selected columns. setUp fetches
 * the shared AppDriver and tearDown shuts it down. Names come from a string table decoded once at
 * class load.
 */
package seq;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import seq.app.AppDriver;

public class SelectRangeDialogTest extends BaseTestCase
{
  private AppDriver app;

  private static final String[] strings;
  static
  {
    // unpack the obfuscated string table
    String[] decoded = new String[8];
    int i = 0;
    String s = "";
    int s_length = "".length();
    char nextChar = '\u0013';
    int char_offset = -1;
    // Length-prefixed chunks are decoded as in the other tests: key 57 for the first block, then
    // key 3 for a second block whose first chunk length is set directly.
    if (s_length > 0) outer: while (true)
    {
      int key = 57;
      char_offset++;
      String text_fragment = s.substring(char_offset, char_offset + nextChar);
      int phase = -1;
      while (true)
      {
        String value = decode(key, toXorChars(text_fragment));
        switch (phase)
        {
        case 0:
          decoded[i++] = value;
          if ((char_offset += nextChar) < s_length)
          {
            nextChar = s.charAt(char_offset);
            break;
          }
          break outer;
        default:
          decoded[i++] = value;
          if ((char_offset += nextChar) < s_length)
          {
            nextChar = s.charAt(char_offset);
            continue outer;
          }
          // switch to the second packed block
          s = "";
          s_length = "".length();
          nextChar = '\u0015';
          char_offset = -1;
          break;
        }
        key = 3;
        char_offset++;
        text_fragment = s.substring(char_offset, char_offset + nextChar);
        phase = 0;
      }
    }
    strings = decoded;
  }

  @Override
  protected void setUp()
  {
    logOncePerClass(SelectRangeDialogTest.strings[0]);
    this.app = (AppDriver) AppDriver.getInstance();

  }

  @Override
  protected void tearDown()
  {
    this.app.shutdown();
  }

  public void testSelectRangeDialog()
  {
    reportError(SelectRangeDialogTest.strings[6]);
    this.app.openProject(SelectRangeDialogTest.strings[7]);

    String seqCoordinateAlignment = SelectRangeDialogTest.strings[5];
    this.app.selectSequence(seqCoordinateAlignment);
    // Called twice with the same sequence, once after selectSequence and once after clearSelection
    // plus toggleSequence, so both ways of selecting run through the same dialog flow.
    fillRangeDialog(seqCoordinateAlignment);
    this.app.clearSelection();
    this.app.toggleSequence(seqCoordinateAlignment);
    fillRangeDialog(seqCoordinateAlignment);
  }

  private void fillRangeDialog(String seqCoordinateAlignment)
  {
    this.app.clickResidue(seqCoordinateAlignment, 1, 1);
    int start = 10;
    // The two range fields get 10 and 11, written as text through string concatenation.
    int end = start + 1;

    // actionPerformed is queued with invokeLater, so this call returns at once. The test thread
    // then goes on to the fixed 1000 ms pause, the only wait before findDialog.
    SwingUtilities.invokeLater(() -> {
      SelectRangeStatusAction.getInstance().actionPerformed(null);
    });

    // give the dialog time to open
    this.app.pause(1000);

    RangeDialog select = (RangeDialog) this.app.findDialog(RangeDialog.class);

    ((JTextField) this.app.findComponent(select,
            JTextField.class, SelectRangeDialogTest.strings[2])).setText(start + "");
    ((JTextField) this.app.findComponent(select,
            JTextField.class, SelectRangeDialogTest.strings[1])).setText(end
                    + "");

    this.app.clickButton(select, SelectRangeDialogTest.strings[3]);
    // wait for the selection to update
    this.app.pause(1000);

    Sequence viewSeq = this.app.getSequence(seqCoordinateAlignment);
    // An empty array is passed as the expected selected columns.
    int[] expectedSelected = new int[] {};
    this.app.assertSelectedColumns(SelectRangeDialogTest.strings[4],
            viewSeq, expectedSelected);
  }

  // single-character chunks get an extra XOR mask
  private static char[] toXorChars(String s)
  {
    char[] text_fragment_chars = s.toCharArray();
    // Only a one-char chunk is XORed with 9 before decode. An empty chunk would throw at index 0.
    if (text_fragment_chars.length < 2)
    {
      text_fragment_chars[0] ^= 9;
    }
    return text_fragment_chars;
  }

  private static String decode(int key, char[] text_fragment_chars)
  {
    char[] text_fragment_string = text_fragment_chars;
    // Position k picks one of seven masks by k % 7. For k = 3 the mask is 61, and with key 57 that
    // char is XORed with 57 ^ 61 = 4.
    for (int c = text_fragment_string.length, k = 0; c > k; k++)
    {
      char[] _ch1is = text_fragment_string;
      int _ch1i = k;
      int mask_value = k % 7 == 0 ? 58 :
              k % 7 == 1 ? 118 :
                      k % 7 == 2 ? 37 :
                              (k % 7 == 3) ? 61 :
                                      k % 7 == 4 ? 123 :
                                              k % 7 == 5 ? 80 :
                                                      9;

      char mykey = (char) (_ch1is[_ch1i] ^
              (key ^ mask_value));
      _ch1is[_ch1i] = mykey;
    }
    return new String(text_fragment_string).intern();
  }
}
