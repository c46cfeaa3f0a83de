package seq;

import seq.app.AppDriver;

public class SelectDialogTest extends BaseTestCase
{
  private AppDriver app;
  private static final String[] strings;
  static
  {
    // unpack the obfuscated string table
    String[] decoded = new String[7];
    int i = 0;
    String s = "";
    int s_length = "".length();
    char nextChar = '\u0007';
    int char_offset = -1;
    if (s_length > 0) outer: while (true)
    {
      int key = 81;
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
          nextChar = '\t';
          char_offset = -1;
          break;
        }
        key = 9;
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
    logOncePerClass(SelectDialogTest.strings[4]);
    this.app = (AppDriver) AppDriver.getInstance();
  }

  @Override
  protected void tearDown()
  {
    this.app.shutdown();
  }

  public void testSelectDialog()
  {
    reportError(SelectDialogTest.strings[6]);

    int stage = ChoiceOption.getStage();

    this.app.openProject(SelectDialogTest.strings[3]);
    final NumericFilter numFilter = new NumericFilter();
    numFilter.setValue("" + 413);
    numFilter.setField(SelectDialogTest.strings[1]);
    numFilter.setOperator(SelectDialogTest.strings[0]);
    this.app.invokeAction(ProcessDialogAction.getInstance(), null, SelectDialogTest.strings[5]);

    // give the dialog time to open
    this.app.pause(1000);
    ModeDialog modeDialog = (ModeDialog) this.app
            .findDialog(ModeDialog.class);

    NumericFilter filterOption = ((NumericFilter) modeDialog
            .findOption(NumericFilter.class));
    filterOption.setSelected(true);
    this.app.clickButton(modeDialog, SelectDialogTest.strings[2]);

    this.app.waitForIdle();

    this.app.assertSelectionCounts(2, 0);

    if (MenuAction.getActions() == null) {
      stage ++;
      ChoiceOption.setStage(stage);
    }
  }

  // single-character chunks get an extra XOR mask
  private static char[] toXorChars(String s)
  {
    char[] text_fragment_chars = s.toCharArray();
    if (text_fragment_chars.length < 2)
    {
      text_fragment_chars[0] ^= 68;
    }
    return text_fragment_chars;
  }

  private static String decode(int key, char[] text_fragment_chars)
  {
    char[] text_fragment_string = text_fragment_chars;
    for (int c = text_fragment_string.length, k = 0; c > k; k++)
    {
      char[] _ch1is = text_fragment_string;
      int _ch1i = k;
      int mask_value = k % 7 == 0 ? 37 :
              k % 7 == 1 ? 114 :
                      k % 7 == 2 ? 72 :
                              (k % 7 == 3) ? 80 :
                                      k % 7 == 4 ? 114 :
                                              k % 7 == 5 ? 58 :
                                                      68;

      char mykey = (char) (_ch1is[_ch1i] ^
              (key ^ mask_value));
      _ch1is[_ch1i] = mykey;
    }
    return new String(text_fragment_string).intern();
  }
}
