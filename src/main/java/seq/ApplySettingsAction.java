/*
 * Holds one shared action that, when fired, runs beforeAction, sets a fixed string as the title of
 * the application settings and then resets them; any Throwable goes to AlignIRApp.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ApplySettingsAction extends ActionCommand2
{
  private final static String command = decode(28, toChars(""));
  /**
   * Built eagerly at class load, and the private constructor makes this the only instance
   * getInstance can return.
   */
  private static ApplySettingsAction sel = new ApplySettingsAction();

  private ApplySettingsAction()
  {
    super(ActionIds.APPLY_SETTINGS);
    setEnabled(true);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    beforeAction();

    try
     {
       ConfigSettings properties = AlignIRApp.getSettings();
       properties.setTitle(command);
       properties.reset();
     }
     catch (Throwable t)
     {
       AlignIRApp.handleError(t);
     }
  }

  public static ApplySettingsAction getInstance()
  {
    return sel;
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    // Only single-character input is XORed, with 0x53, before decode; other lengths pass through
    // unchanged.
    if (chars.length == 1)
      chars[0] ^= 0x53;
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
          mask = 127;
          break;
        case 1:
          mask = 14;
          break;
        case 2:
          mask = 86;
          break;
        case 3:
          mask = 28;
          break;
        case 4:
          mask = 30;
          break;
        case 5:
          mask = 5;
          break;
        default:
          mask = 83;
          break;
      }
      // With key 28, index 8 gives 8 % 7 = 1, so mask 14 applies and the char is XORed with 28 ^
      // 14 = 18.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
