/*
 * Closes a settings dialog only once its changes apply: actionPerformed calls applyChanges, stores
 * the sheet's type in the static SettingsDialog.helpText, then disposes the dialog. Any of the
 * three caught exceptions leaves the dialog open.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

class ExitAction3 extends AbstractAction {
  final SettingsDialog dialog;
  private static final String[] messages;

  static {
    // Strings are cut from blob in chunks. The first chunk's length is size, and each later
    // chunk's length is the char that follows the previous chunk, which the pos++ at the top of
    // the loop steps past.
    String[] parts = new String[2];
    int index = 0;
    String blob = "";
    int length = "".length();
    char size = '\u001a';
    int pos = -1;
    if (length > 0) while (true) {
      pos++;
      parts[index++] = decode(106, toMaskedChars(blob.substring(pos, pos + size)));
      if ((pos += size) >= length)
        break;
      size = blob.charAt(pos);
    }
    messages = parts;
  }

  ExitAction3(SettingsDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Changes are applied before dispose, so a rejected value throws while the dialog is still
      // open and the user can correct it there.
      dialog.applyChanges();
      SettingsDialog.helpText = dialog.sheet.getType();
      dialog.dispose();
    } catch (ValueException ex1) {
    } catch (SequenceException2 ex2) {
      // The warning shows the exception's own message, and the dialog stays open behind it.
      new WarningDlg(AlignIRApp.getMainFrame(), messages[1], ex2.getMessage(), 0, false, messages[0]);
    } catch (StatusException ex) {
      // leave without closing
    }
  }

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x45;
    return chars;
  }

  // XOR-decodes the given characters in place with a 7-step key cycle
  private static String decode(int key, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 48;
          break;
        case 1:
          mask = 64;
          break;
        case 2:
          mask = 65;
          break;
        case 3:
          mask = 82;
          break;
        case 4:
          mask = 76;
          break;
        case 5:
          mask = 32;
          break;
        default:
          mask = 69;
          break;
      }
      // The effective mask is key XOR the table entry for pos % 7, so equal chars at different
      // positions change differently; applying the same XOR twice restores the input.
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
