/*
 * Singleton action that, when fired, first calls shutdown and then stores a title in the
 * application settings and resets them. Any throwable from the settings step goes to the
 * application's exception handler and is not rethrown.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class LaunchAction extends BaseAction {

  private static LaunchAction instance = new LaunchAction();

  private LaunchAction() {
    super(CommandKeys.cv);
    setEnabled(true);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    shutdown();
    try {
      ConfigSettings settings = AlignIRApp.o();
      settings.setTitle(title);
      settings.reset();
    } catch (Throwable e) {
      AlignIRApp.handleException(e);
    }
  }

  /**
   * @return instance
   */
  public static LaunchAction getInstance() {
    return instance;
  }

  private static final String title = decode(96, prepareKey(""));

  /**
   * Only a one-character input has that character XORed with 0x36; input of any other length
   * passes through unchanged.
   */
  private static char[] prepareKey(String str) {
    char[] toks = str.toCharArray();
    if (toks.length == 1)
      toks[0] ^= 0x36;
    return toks;
  }

  // XORs each character with the given value and a key cycling over seven values
  private static String decode(int x, char[] chrs) {
    // Changes the passed array in place, then returns the interned String built from it.
    int size = chrs.length;
    for (int i = 0; size > i; i++)
      chrs[i] ^= x ^ (i % 7 == 0 ? 0x7f : i % 7 == 1 ? 0x5d
          : i % 7 == 2 ? 0x20 : i % 7 == 3 ? 0x22 : i % 7 == 4 ? 0x42
              : i % 7 == 5 ? 0x4f : 0x36);
    return (new String(chrs)).intern();
  }
}
