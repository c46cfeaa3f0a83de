/*
 * Accepts a ChoiceDialog by storing the combo box's selected item as its selection and disposing
 * it. If reading or casting the item fails, the error is shown under errorTitle and the selection
 * is cleared to null.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;

@SuppressWarnings("serial")
class SelectAction extends AbstractAction
{
  final ChoiceDialog dialog;
  
  /**
   * Built during class initialization from its stored form, before any action runs.
   */
  private static final String errorTitle = decode(56, toChars(""));
  
  SelectAction(ChoiceDialog dialog) 
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    try
    {
      ChoiceDialog choiceDialog = dialog;
      ChoiceDialog cd = choiceDialog;
      String label = (String) ChoiceDialog.getComboBox(cd).getSelectedItem();
      dialog.selection = label;
    }
    catch(Exception e)
    {
      AlignIRApp.showError(e, errorTitle, null);
      dialog.selection = null;
    }
    
    dialog.dispose();
  }
  
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    // Only a one-char input gets this extra XOR before the positional masks.
    if (chars.length == 1)
    {
      chars[0] ^= 0x15;
    }
    return chars;
  }
  
  // the text is stored encoded and decoded once when the class loads
  private static String decode(int key, char[] chars)
  {
    // Each char is XORed with key XOR a mask chosen by its index mod 7, so index 7 reuses the mask
    // of index 0; the result is interned.
    for (int n = 0; n < chars.length; n++)
    {
      int mask;
      switch (n % 7)
      {
        case 0: mask = 57; break;
        case 1: mask = 114; break;
        case 2: mask = 106; break;
        case 3: mask = 26; break;
        case 4: mask = 62; break;
        case 5: mask = 120; break;
        default: mask = 21; break;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
