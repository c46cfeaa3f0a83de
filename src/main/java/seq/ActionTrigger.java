/*
 * A Swing action that, when fired, asks its owning options panel to choose a folder for the
 * panel's output field, passing a label string decoded once when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionTrigger extends AbstractAction {

  final AlignmentOptionsPanel2 owner;

  private static final String actionName;
  ActionTrigger(AlignmentOptionsPanel2 owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.chooseFolder(actionName, owner.outputField);
  }

  static {
    actionName = decodeString(35, decodeChars(""));
  }

  private static char[] decodeChars(String param) {
    char[] result = param.toCharArray();
    if (result.length == 1)
      result[0] ^= 0x7b;
    return result;
  }
  /**
   * Each char is XORed in place with a per-position value that cycles every seven chars, combined
   * with i; at position 1 with key 35 the mask is 78 ^ 35 = 109.
   */
  private static String decodeString(int i, char[] a) {
    char[] result = a;
    int len = result.length;
    for (int j = 0; j < len; j++) {
      int c = result[j];
      int x;
      switch (j % 7) {
      case 0: x = 104; break;
      case 1: x = 78; break;
      case 2: x = 120; break;
      case 3: x = 35; break;
      case 4: x = 74; break;
      case 5: x = 53; break;
      default: x = 123; break;
      };
      result[j] = (char)(c ^ (x ^ i));
    }
    return new String(result).intern();
  }
}
