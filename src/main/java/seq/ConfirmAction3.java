/*
 * Shows a ConfirmDialog holding a FilterOptionsPanel and, when isIdle reports true, applies the
 * panel and resets the sequence document. A ConfigException from apply is shown through
 * AlignIRApp.showError with strings30[3], and the reset still follows. The static block fills
 * strings30 in two passes with different keys and then creates the single instance returned by
 * getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.commondialogs.ConfirmDialog;

public class ConfirmAction3 extends ActionCommand2 {
  private ConfirmAction3() {
    super(CommandKeys.CONFIRM_ACTION);
    setEnabled(true);
  }

  private static ConfirmAction3 instance;

  @Override
  public void actionPerformed(ActionEvent ev) {
    FilterOptionsPanel content = new FilterOptionsPanel(this);
    JFrame frame = AlignIRApp.getFrame();
    ConfirmDialog dlg = new ConfirmDialog(frame, strings30[1], content, strings30[2], strings30[0]);
    // The reset runs whether apply succeeded or threw.
    if(dlg.isIdle()) {
      try { content.apply();
      } catch(ConfigException coex) { AlignIRApp.showError(coex, coex.getMessage(), strings30[3]);
      }
      AlignIRApp.getSequenceDoc().reset();
    }
  }

  /**
   * Get the singleton instance of the action.
   */
  public static ConfirmAction3 getInstance() { return instance; }
  
  private static char[] toXorChars(String s) {
    char[] ac = s.toCharArray();
    // A one-character chunk gets an extra xor with 0x6e.
    if(ac.length<2) { ac[0]^=0x6e; }
    return ac;
  }
  
  private static final String[] strings30;
  
  static {
    String[] tmp = new String[4];
    // ti carries over between the two passes, so the second block fills the slots after the first
    // block's.
    int ti = 0;
    // two encoded blocks, each made of length-prefixed chunks
    String tmp4 = "";
    char mask = '\6';
    int tmplen = tmp4.length();
    int index = -1;
    if (tmplen > 0) while (true) {
      // First block uses key 114, the second key 44.
      tmp[ti++] = decrypt(114, toXorChars(tmp4.substring(++index, index + mask)));
      if ((index += mask) >= tmplen)
        break;
      mask = tmp4.charAt(index);
    }
    tmp4 = "";
    mask = '\2';
    tmplen = tmp4.length();
    index = -1;
    if (tmplen > 0) while (true) {
      tmp[ti++] = decrypt(44, toXorChars(tmp4.substring(++index, index + mask)));
      if ((index += mask) >= tmplen)
        break;
      mask = tmp4.charAt(index);
    }
    strings30 = tmp;
    instance = new ConfirmAction3();
  }
  
  private static String decrypt(int k, char ac[]) {
    int l = ac.length;
    // Position 3 uses m 7, so with key 114 that character is xored with 117.
    for (int i = 0; i < l;) {
      int m;
      switch (i % 7) {
      case 0:
        m = 42;
        break;

      case 1:
        m = 45;
        break;

      case 2:
        m = 123;
        break;

      case 3:
        m = 7;
        break;

      case 4:
        m = 28;
        break;

      case 5:
        m = 63;
        break;

      default:
        m = 110;
        break;
      }
      ac[i] ^= k ^ m;
      i++;
    }

    return new String(ac).intern();
  }
}
