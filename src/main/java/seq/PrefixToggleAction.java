/*
 * Swing action that rewrites the owner panel's text field when triggered. If the prefix checkbox
 * is selected, it prepends a fixed prefix; otherwise it passes the text through
 * SequenceFeature.stripMarker. Either way the caret then moves to the start. Nothing happens while
 * owner.target is null.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrefixToggleAction extends AbstractAction {

  final PanelView owner;

  private static final String prefix = decrypt(47, unmask(""));

  PrefixToggleAction(PanelView c) {
    this.owner = c;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    boolean bd = SettingsPanelBase.isActive();

    if (owner.target == null) {

      return;
    }

    if (owner.prefixCheckBox.isSelected()) {
      owner.textField.setText(prefix + owner.textField.getText());
      // When SettingsPanelBase reports active, the freshly prefixed text is also run through
      // stripMarker.
      if (bd) {
        owner.textField.setText(SequenceFeature.stripMarker(owner.textField.getText()));
      }
    }
    else {
      owner.textField.setText(SequenceFeature.stripMarker(owner.textField.getText()));
    }
    owner.textField.setCaretPosition(0);
  }

  private static char[] unmask(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x27;
    }
    return cs;
  }

  // Decodes the obfuscated string constant.
  private static String decrypt(int key, char[] cs) {
    // XORs each char with key ^ mask, and the mask cycles every 7 positions; with key 47,
    // positions 1, 8, 15 use mask 47, so those chars stay unchanged.
    for (int i = 0; i < cs.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 101;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 71;
          break;
        case 3:
          mask = 8;
          break;
        case 4:
          mask = 30;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 39;
          break;
      }
      cs[i] = (char) (cs[i] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }
}
