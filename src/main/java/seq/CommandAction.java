/*
 * Holds one shared action that, when fired, runs beforeAction and then calls
 * AlignmentUtils.shiftAlignBackward with a fixed command string built once at class load by decode
 * with key 123; any Throwable goes to AlignIRApp.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class CommandAction extends ActionCommand2
{
  private final static String command = decode(123, toChars(""));
  /**
   * Created eagerly; with the constructor private, this is the only instance getInstance can hand
   * out.
   */
  private static CommandAction sel = new CommandAction();

  /**
   * singleton implementation
   */
  private CommandAction()
  {
    super(ActionIds.COMMAND_ACTION);
  }

  /**
   * Action API implementation
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    beforeAction();

    try
    {
      AlignmentUtils.shiftAlignBackward(command);
    }
    catch (Throwable t)
    {
      AlignIRApp.handleError(t);
    }
  }

  public static CommandAction getInstance()
  {
    return sel;
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    // Only single-character input is XORed, with 0x51, before decode; other lengths pass through
    // unchanged.
    if (chars.length == 1)
      chars[0] ^= 0x51;
    return chars;
  }

  // Decodes an encoded string constant.
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 55;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 34;
          break;
        case 4:
          mask = 99;
          break;
        case 5:
          mask = 19;
          break;
        default:
          mask = 81;
          break;
      }
      // With key 123, index 0 uses mask 38, so the char is XORed with 123 ^ 38 = 93.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
