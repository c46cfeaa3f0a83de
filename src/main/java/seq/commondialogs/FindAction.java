/*
 * Handles confirmation of a NumberInputDialog. It trims the dialog's text field contents and
 * checks them with RangeValidator against a lower bound of 1 and the dialog's mode. Invalid input
 * leaves the dialog open with its text selected for correction. Valid input is parsed into the
 * dialog's value, with 1 as the fallback, and the dialog is disposed. The validation key is a
 * string built once, when the class loads, by unscramble.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.utilities.RangeValidator;

/**
 * An Action that takes the number typed into a NumberInputDialog once it
 * passes validation
 */
class FindAction extends AbstractAction {
  final NumberInputDialog dialog;
  FindAction(final NumberInputDialog dialog) {
    super();
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent event) {
    String input = getInput();
    // On failure the whole text is selected and refocused, so the next keystroke replaces it
    // instead of appending.
    if (!RangeValidator.check(validationKey, input, 1, this.dialog.mode, true)) {
      dialog.textField.selectAll();
      dialog.textField.requestFocus();
    } else {
      dialog.value = dialog.parseOrDefault(input, 1);
      dialog.dispose();
    }
  }
  private String getInput() {
    String text = dialog.textField.getText();
    if (text != null) {
      text = text.trim();
    }
    return text;
  }
  private final static String validationKey = unscramble(
      0x52,
      toCharBuffer(""));

  private static String unscramble(final int key, final char[] scrambled) {
    int tag;
    final int length = scrambled.length;
    final char[] unscrambled = scrambled;
    for (int i = 0; i < length; i++) {
      char c = unscrambled[i];
      switch (i % 7) {
        case 0:
          tag = 0x1;
          break;
        case 1:
          tag = 0x28;
          break;
        case 2:
          tag = 0x78;
          break;
        case 3:
          tag = 0x16;
          break;
        case 4:
          tag = 0x3;
          break;
        case 5:
          tag = 0x5;
          break;
        default:
          tag = 0x7B;
      }
      // Each char is XORed with the key and a tag that cycles through seven values by position (i
      // % 7), so running the same step twice restores the input.
      c ^= key ^ tag;
      unscrambled[i] = c;
    }
    return new String(unscrambled).intern();
  }

  private static char[] toCharBuffer(String scrambled) {
    char[] unscrambled = scrambled.toCharArray();
    if (unscrambled.length == 1) {
      unscrambled[0] ^= 0x7B;
    }
    return unscrambled;
  }
}
