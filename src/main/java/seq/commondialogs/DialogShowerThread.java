/*
 * Clicks a button on a given window from a separate thread. The constructor stores the owning test
 * and the window; run hands both to the owner's driver, with a button label that is decoded once
 * when the class loads.
 */
package seq.commondialogs;

import java.awt.Window;

class DialogShowerThread extends Thread {
  Window window;
  final AlignmentDialogTests owner;
  // kept encoded and decoded once when the class loads
  private final static String lookupKey=decode(123,toChars(""));
  DialogShowerThread(final AlignmentDialogTests owner,
                     final Window window) {
    this.owner=owner;
    this.window=window;
  }

  @Override
  public void run() {
    // The driver is read from the owner when the thread runs, not when it is built, so the owner's
    // driver field must be set before start is called.
    owner.driver.clickButton(window,lookupKey);
  }

  private static char[] toChars(String packed) {
    char[] chars=packed.toCharArray();
    if (chars.length==1) {
      chars[0]^=0x59;
    }
    return chars;
  }

  private static String decode(int key,char[] chars) {
    for (int i=0;i<chars.length;i++) {
      int mask;
      switch (i%7) {
        case 0:
          mask=123;
          break;
        case 1:
          mask=18;
          break;
        case 2:
          mask=119;
          break;
        case 3:
          mask=64;
          break;
        case 4:
          mask=32;
          break;
        case 5:
          mask=20;
          break;
        default:
          mask=89;
          break;
      }
      // Each character is XORed with the key combined with a mask picked by its position modulo 7,
      // so the mask pattern repeats every seven characters.
      chars[i]=(char)(chars[i]^(key^mask));
    }
    return new String(chars).intern();
  }
}
