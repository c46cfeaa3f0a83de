package seq;

import seq.app.AppDriver;

public class ExtendAndRefineSelectionTest extends BaseTestCase
{
  private AppDriver app;
  private static final String[] strings;
  static
  {
    // unpack the obfuscated string table
    String[] decoded = new String[11];
    int i = 0;
    String s = "";
    int s_length = "".length();
    char nextKey = '\t';
    int char_offset = -1;
    if (s_length > 0) outer: while (true)
    {
      int key = 31;
      char_offset++;
      String text_fragment = s.substring(char_offset, char_offset + nextKey);
      int phase = -1;
      while (true)
      {
        String value = decode(key, toXorChars(text_fragment));
        switch (phase)
        {
        case 0:
          decoded[i++] = value;
          if ((char_offset += nextKey) < s_length)
          {
            nextKey = s.charAt(char_offset);
            break;
          }
          break outer;
        default:
          decoded[i++] = value;
          if ((char_offset += nextKey) < s_length)
          {
            nextKey = s.charAt(char_offset);
            continue outer;
          }
          // switch to the second packed block
          s = "";
          s_length = "".length();
          nextKey = '\u0002';
          char_offset = -1;
          break;
        }
        key = 51;
        char_offset++;
        text_fragment = s.substring(char_offset, char_offset + nextKey);
        phase = 0;
      }
    }
    strings = decoded;
  }

  @Override
  protected void setUp()
  {

    logOncePerClass(ExtendAndRefineSelectionTest.strings[8]);
    this.app = (AppDriver) AppDriver.getInstance();
  }

  @Override
  protected void tearDown()
  {
    this.app.shutdown();
  }

  /**
   * Applies the filters in extend, refine and replace modes.
   */
  public void testExtendAndRefineSelection()
  {
    int refine = ChoiceOption.computeRefineFlag();

    reportError(ExtendAndRefineSelectionTest.strings[2]);
    final String seqCoordinatesAlignment = ExtendAndRefineSelectionTest.strings[4];
    this.app.openProject(seqCoordinatesAlignment);
    this.app.select(ExtendAndRefineSelectionTest.strings[5]);
    app.saveSelection();
    this.app.select(ExtendAndRefineSelectionTest.strings[6]);
    this.app.refresh();

    try
    {
      ChoiceOption filter = new ActiveFilter();

      this.app.select(ExtendAndRefineSelectionTest.strings[1]);
      ChoiceOption.setSkipCheck(false);
      ChoiceOption.setMode(ApplyMode.EXTEND);
      filter.apply();
      this.app.assertSelectionCounts(3, 1);

      ChoiceOption.setMode(ApplyMode.REFINE);
      ChoiceOption.setSkipCheck(true);
      filter.apply();
      this.app.assertSelectionCounts(3, 0);

      this.app.selectOnly(
              ExtendAndRefineSelectionTest.strings[7]);

      this.app.addToSelection(ExtendAndRefineSelectionTest.strings[3]);

      this.app
              .addToSelection(ExtendAndRefineSelectionTest.strings[1]);
      this.app.assertSelectionCounts(2, 1);
      filter.apply();
      this.app.assertSelectionCounts(2, 0);

      ChoiceOption replace = new SimpleOption();
      ChoiceOption.setMode(ApplyMode.REPLACE);
      ChoiceOption.setSkipCheck(false);
      replace.apply();
      this.app.assertSelectionCounts(0, 21);

      ChoiceOption.setMode(ApplyMode.REFINE);
      LabelFilter labelFilter = new LabelFilter();
      labelFilter.setField(ExtendAndRefineSelectionTest.strings[10]);
      labelFilter.setOperator(ExtendAndRefineSelectionTest.strings[0]);
      labelFilter.setValue(ExtendAndRefineSelectionTest.strings[9]);

      labelFilter.apply();
      this.app.assertSelectionCounts(21, 0);
    } finally
    {
      // restore the default filter settings
      ChoiceOption.setSkipCheck(false);
      ChoiceOption.setMode(ApplyMode.REPLACE);
    }

    if (refine == 0) {
      MenuAction.setActions(new MenuAction[3]);
    }

  }

  // single-character chunks get an extra XOR mask
  private static char[] toXorChars(String s)
  {
    char[] text_fragment_chars = s.toCharArray();
    if (text_fragment_chars.length < 2)
    {
      text_fragment_chars[0] ^= 89;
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
      int mask_value = k % 7 == 0 ? 53 :
              k % 7 == 1 ? 91 :
                      k % 7 == 2 ? 43 :
                              (k % 7 == 3) ? 67 :
                                      k % 7 == 4 ? 24 :
                                              k % 7 == 5 ? 98 :
                                                      89;

      char mykey = (char) (_ch1is[_ch1i] ^
              (key ^ mask_value));
      _ch1is[_ch1i] = mykey;
    }
    return new String(text_fragment_string).intern();
  }
}
