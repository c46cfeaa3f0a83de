/*
 * Drives the input options dialog from its own thread: it locates the dialog through the owner
 * test's app helper, selects a radio button, writes text into the file name field and clicks a
 * button, calling pause between steps. The radio button and the button are found by the two
 * entries of labels, and the text field by the FileNameField class name. Any Throwable is passed
 * to FindViewTest.setFailure instead of escaping, since an exception thrown on this thread would
 * not reach the test's own thread.
 */
package seq;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import seq.commondialogs.FileNameField;
import seq.commondialogs.InputOptionsDialog;

/** Selects an option of the input options dialog, fills in its file name
    field, then presses a button. */
class DialogFiller
  extends Thread
{
  private String text;
  /**
   * Two component labels built by the static initializer: index 0 finds the radio button and index
   * 1 the button that is clicked.
   */
  private static final String[] labels;
  
  DialogFiller(FindViewTest owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }
  
  public void run()
  {
    try
    {
      owner.app.pause(2500);
      
      Window dialog = owner.app.findWindow(InputOptionsDialog.class);
      
      JRadioButton option = (JRadioButton)
	owner.app.findComponent(dialog, JRadioButton.class, labels[0]);
      
      option.setSelected(true);
      owner.app.pause(1000);
      
      JTextField field = (JTextField)
	owner.app.findComponent(dialog,
		       JTextField.class, FileNameField.class.getName());
      
      field.setText(text);
      owner.app.pause(2000);
      
      JButton button = (JButton)
	owner.app.findComponent(dialog, JButton.class, labels[1]);
      
      owner.app.click(button);
      owner.app.waitForIdle();
    }
    catch (Throwable e)
    {
      FindViewTest.setFailure(e);
    }
  }

  // fields
  final FindViewTest owner;
  
  private static char[] decodeChars(String encoded)
  {
    char[] result = encoded.toCharArray();
    if (result.length < 2)
      result[0] ^= 0x7b;
    return result;
  }
  
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 54;
          break;
        case 1:
          mask = 111;
          break;
        case 2:
          mask = 81;
          break;
        case 3:
          mask = 30;
          break;
        case 4:
          mask = 11;
          break;
        case 5:
          mask = 117;
          break;
        default:
          mask = 123;
          break;
      }
      // Each char is XORed with key^mask, where the mask cycles through seven values by position;
      // XOR undoes itself, so the same key and position restore the input.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
  static
  {
    String[] strings = new String[2];
    int stringsIndex = 0;
    String encoded = "";
    int length = encoded.length();
    char c = '\u0016';
    int j = -1;
    if (length > 0) while (true)
    {
      j++;
      // The first chunk's length is c's starting value; after each chunk, the char that follows it
      // gives the next chunk's length, and j steps past that char before the next substring.
      strings[stringsIndex++] = decode(39, decodeChars(encoded.substring(j, j + c)));
      if ((j += c) >= length)
        break;
      c = encoded.charAt(j);
    }
    labels = strings;
  }
}
