/*
 * JUnit tests that drive the application through a shared AppDriver. setUp logs once per class and
 * fetches the driver, and tearDown shuts it down. Each test opens a project and builds a
 * selection, then has the driver collect events into a Vector. It then changes the project view
 * and passes the Vector to verifyEvents. Test inputs come from a static string table, filled once
 * at class load by chunk-wise XOR decoding through toXorChars and decode.
 */
package seq;

import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.AppDriver;

public class GetSelectedSamplesTest extends BaseTestCase
{
  private AppDriver app;
  /**
   * Filled once by the static block below, so indexes used by the tests must stay below its size
   * of 9.
   */
  private static final String[] strings;
  static {
    // unpack the obfuscated string table
    String[] decoded = new String[9];
    int i = 0;
    String s = "";
    int s_length = "".length();
    char nextChar = '\f';
    int char_offset = -1;
    // Each chunk is preceded by a char giving its length: char_offset steps past that char, the
    // chunk is read, and the next length is read at the new offset. The first block uses key 112.
    // When it runs out, the default branch moves to a second block with key 89, whose first chunk
    // length is set directly, and the loop ends when that block runs out.
    if (s_length > 0) outer: while (true)
    {
      int key = 112;
      char_offset++;
      String text_fragment = s.substring(char_offset, char_offset + nextChar);
      int phase = -1;
      while (true)
      {
        String value = decode(key, toXorChars(text_fragment));
        switch (phase)
        {
        case 0:
          // i counts strings across both blocks, so more chunks than the array holds would throw
          // ArrayIndexOutOfBoundsException here.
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
          nextChar = ')';
          char_offset = -1;
          break;
        }
        key = 89;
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
    logOncePerClass(GetSelectedSamplesTest.strings[8]);
    this.app = (AppDriver) AppDriver.getInstance();
  }

  @Override
  protected void tearDown()
  {
    this.app.shutdown();
  }

  public void testGetSelectedSamplesExpandingContigsDoubleAdd()
  {
    reportError(GetSelectedSamplesTest.strings[3]);

    this.app.openProject(GetSelectedSamplesTest.strings[0]);
    String primarySeqName = GetSelectedSamplesTest.strings[4];
    String selectedPrimarySeqName = GetSelectedSamplesTest.strings[5];
    
    this.app.setExpanded(primarySeqName, true);
    this.app.setExpanded(selectedPrimarySeqName, true);

    this.app.select(primarySeqName);
    this.app.addToSelection(GetSelectedSamplesTest.strings[2]);

    // The raw Vector receives the events collected over a 3000 ms window and is handed to
    // verifyEvents only after the project changes below.
    Vector observer = new Vector<>();
    this.app.collectEvents(3000, null, observer);
    
    // Each later selection change is preceded by an expandContigs and updateView pair on this same
    // project object.
    Project2 project = AlignIRApp.getProject();
    project.expandContigs();
    project.updateView();
    this.app.addToSelection(selectedPrimarySeqName);
    MenuAction[] alignedSamples = Samples.getSelectedActions();
    
    project.expandContigs();
    project.updateView();
    this.app.select(selectedPrimarySeqName);
    this.app.addToSelection(GetSelectedSamplesTest.strings[2]);
    project.expandContigs();
    project.updateView();
    this.app.verifyEvents(observer);
    if (MenuAction.getActions() == null) {
      Samples.setActions(new MenuAction[3]);
    }
  }

  public void testGetSelectedSamplesWithTracesDoubleAdd()
  {
    reportError(GetSelectedSamplesTest.strings[7]);
    String address = "";
    String address2 = "";
    String alignment = GetSelectedSamplesTest.strings[1];
    this.app.openProject(GetSelectedSamplesTest.strings[6]);
    this.app.createSequence(alignment);
    
    this.app.addTrace(address, null, alignment);
    this.app.addTrace(address2, null, alignment);
    
    this.app.select(alignment);
    this.app.addToSelection(address);
    this.app.addToSelection(address2);
    
    Vector observer = new Vector<>();
    // The same collect-then-verify pattern as the contig test, with a 2000 ms window and
    // showTraces as the only project change.
    this.app.collectEvents(2000, null, observer);
    
    Project2 project = AlignIRApp.getProject();
    project.showTraces();
    this.app.verifyEvents(observer);
  }

  // single-character chunks get an extra XOR mask
  private static char[] toXorChars(String s)
  {
    char[] text_fragment_chars = s.toCharArray();
    // Only a one-char chunk gets this extra XOR with 45 before decode. An empty chunk would throw
    // ArrayIndexOutOfBoundsException at index 0.
    if (text_fragment_chars.length < 2)
    {
      text_fragment_chars[0] ^= 45;
    }
    return text_fragment_chars;
  }

  private static String decode(int key, char[] text_fragment_chars)
  {
    char[] text_fragment_string = text_fragment_chars;
    // Each char is XORed in place with key ^ a mask picked by its position modulo 7, so the masks
    // repeat every seven chars. For example, with key 112 the char at position 8 uses mask 92 and
    // is XORed with 44. The result is interned, so equal decoded strings share one instance.
    for (int c = text_fragment_string.length, k = 0; c > k; k++)
    {
      char[] _ch1is = text_fragment_string;
      int _ch1i = k;
      int mask_value = k % 7 == 0 ? 21 :
              k % 7 == 1 ? 92 :
                      k % 7 == 2 ? 1 :
                              (k % 7 == 3) ? 7 :
                                      k % 7 == 4 ? 116 :
                                              k % 7 == 5 ? 113 :
                                                      45;

      char mykey = (char) (_ch1is[_ch1i] ^
              (key ^ mask_value));
      _ch1is[_ch1i] = mykey;
    }
    return new String(text_fragment_string).intern();
  }
}
