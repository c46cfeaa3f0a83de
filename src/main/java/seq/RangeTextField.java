package seq;

import javax.swing.JTextField;

import seq.utilities.ValidationException;

/**
 * An extension of JTextField that verifies that the entered value is an
 * integer within a range -- i.e., not smaller than the minimum nor larger
 * than the maximum.
 */

public class RangeTextField extends JTextField {
  private int minValue;
  private int maxValue;
  private String fieldName;
  private static final String[] messages;

  static {
    String[] strings = new String[3];
    int index = 0;
    String input = ""; int inputLength = input.length();
    char c = (char)30; int j = -1;
    if (inputLength > 0) while (true) {
      j++;
      String decoded = decodeString(7, prepareChars(input.substring(j, j + c)));
      strings[index++] = decoded;
      j += c; if (j >= inputLength) break;
      c = input.charAt(j);
    }
    messages = strings;
  }

  public RangeTextField(int min, int max, String fieldName, int size) {
    super(size);
    minValue = min;
    maxValue = max;
    this.fieldName = fieldName;
  }

  /**
   * Verifies whether there is an error in the entered value in the text field.
   * The verification reports the following cases:
   * 
   * <ul>
   * <li>The value is smaller than the minimum.
   * <li>The value is larger than the maximum.
   * <li>Letters or special characters were entered.
   * <li>The text field is empty.
   * </ul>
   * 
   * If an error is found, an error dialog is shown to the user, the
   * cursor is focused on the text field and the text is selected. To
   * handle this, use a try/catch block in the calling class, for example:
   * 
   * <pre>
   * try
   * {
   *   tf.checkRange();
   *   variableName = tf.getIntValue();
   * }
   * catch (ValidationException ve)
   * {
   *   // no action is needed to notify the user since the dialog is
   *   // shown within this class
   * }
   * </pre>
   * @throws ValidationException if the string is not appropriate
   */
  public void checkRange() throws ValidationException {
    String sValue = getText(); // read the text from the tf
    int padded = Platform2.getPadding(), intValue;
    String[] messages = RangeTextField.messages;
    String errorMessage = messages[0] + minValue + messages[1] + maxValue;
    // here, we check to see if the first or last characters
    // of the string are whitespaces and remove them
    String trimmedValue = sValue.trim();
    if (trimmedValue.length() != sValue.length()) {
      this.setText(trimmedValue);
      sValue = trimmedValue;
    }
    try {
      intValue = Integer.parseInt(sValue); // check to see if the value is numeric
      try {
        // values within the range are accepted
        if (!((intValue < minValue) || (intValue> maxValue))) return;

        String message = errorMessage; // otherwise show the range error message
        MessageDialogs.showMessage(fieldName, message, this);
        this.requestFocus(); // then give the focus to the text field
        this.selectAll(); // select all the text in this text field
        throw new ValidationException(this); // throw the Exception object
      } catch (NumberFormatException nfe) {
        throw RangeTextField.unwrap(nfe); // passed on to the handler below
      }
    } catch (NumberFormatException nfex) {
      String message;
      if (sValue.trim().length() == 0)
        message = padded == 0 ? messages[2] : errorMessage;
      else message = messages[2]; // non-numeric input
      MessageDialogs.showMessage(fieldName, message, this);
      this.requestFocus(); // then give the focus to the text field
      this.selectAll(); // select all the text in this text field
      throw new ValidationException(this); // throw the Exception object
    }
  }

  public int getIntValue() {
    return Integer.parseInt(getText());
  }

  /**
   * Returns the NumberFormatException it is passed, so that the caller
   * can rethrow it.
   */
  private static NumberFormatException unwrap(NumberFormatException e) {
    return e;
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x72;
    return chars;
  }

  private static String decodeString(int j, char[] chars) {
    int n = chars.length, i = 0, k = j;
    while (n > i) {
      int b;
      switch (i % 7) {
        case 0: b = 0x12; break;
        case 1: b = 0x4a; break;
        case 2: b = 0x5a; break;
        case 3: b = 0x1c; break;
        case 4: b = 0x01; break;
        case 5: b = 0x16; break;
        default: b = 0x72; break;
      }
      chars[i] = (char)(chars[i] ^ (k ^ b));
      i++;
    }
    return new String(chars).intern();
  }
}
