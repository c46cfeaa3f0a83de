/*
 * Accepts the text typed into an InputDialog's field. It rejects blank input and, when the trimmed
 * name is already known, asks the user whether to revise, cancel or proceed. The outcome is
 * written straight into the dialog's result, finished and cancelled fields before the dialog is
 * disposed, so the dialog learns how it closed by reading those fields. The five dialog labels are
 * decoded once at class load from two length-prefixed tables.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import seq.commondialogs.OptionDialog;

class NameEntryAction
   extends AbstractAction
{
   NameEntryAction(InputDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      String text = dialog.inputField.getText();

      // If the text field is empty, do not proceed.
      if (text == null || text.trim().length() == 0)
      {
         // Text made only of whitespace is treated as empty, and the field is reselected so the
         // user can type over it.
         dialog.inputField.selectAll();
         dialog.inputField.requestFocus();
         return;
      }

      // Check if the new name is already known
      if (dialog.isKnown(text.trim()))
      {
         final String title = labels[0],
            message = labels[1],
            reviseOption = labels[2], proceedOption = labels[3],
            cancelOption = labels[4];
         // The buttons appear in the order revise, cancel, proceed, which differs from the label
         // order, and no button gets a shortcut key.
         final String[] options = {reviseOption, cancelOption, proceedOption};
         final KeyStroke[] optionKeys = {null, null, null};

         OptionDialog optionDialog = new OptionDialog(dialog.getDialog(),
            options, message, title, optionKeys);
         String result = optionDialog.getResult();

         // Results are compared with ==, so only the exact string objects passed in options match;
         // any other result falls through to the bare return below and leaves the dialog open with
         // nothing set.
         if (result == cancelOption)
         {
            dialog.cancelled = true;
            dialog.dispose();
            return;
         }
         if (result == reviseOption)
         {
            dialog.inputField.selectAll();
            dialog.inputField.requestFocus();
            return;
         }
         if (result == proceedOption)
         {
            // Only the duplicate-confirmed path sets finished; a name that is not yet known is
            // accepted further down without it.
            dialog.finished = true;
            // The untrimmed text is stored, even though the known-name check used the trimmed
            // form.
            dialog.result = text;
            dialog.dispose();
            return;
         }
         return;
      }

      dialog.result = text;
      dialog.dispose();
   }

   final InputDialog dialog;

   private static final String[] labels;
   static
   {
      String[] values = new String[5];
      int count = 0;
      // Two packed tables of length-prefixed entries, each with its own key
      String[] tables = {"", ""};
      char[] firstLengths = {'\u0012', '\t'};
      int[] keys = {87, 53};
      for (int table = 0; table < tables.length; table++)
      {
         String packed = tables[table];
         char length = firstLengths[table];
         int pos = 0;
         // Each entry's length is known before it is read: the first comes from firstLengths, and
         // after that the char following each entry gives the next one's length. With a first
         // length of 4, chars 0 to 3 form entry one, char 4 holds the next length n, and chars 5
         // to 4+n form entry two.
         if (packed.length() > 0) while (true)
         {
            values[count++] = decode(keys[table],
               toChars(packed.substring(pos, pos + length)));
            pos += length;
            if (pos >= packed.length())
            {
               break;
            }
            length = packed.charAt(pos);
            pos++;
         }
      }
      labels = values;
   }

   private static char[] toChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length < 2)
      {
         cs[0] ^= 0x54;
      }
      return cs;
   }

   private static String decode(int key, char[] cs)
   {
      for (int pos = 0; pos < cs.length; pos++)
      {
         int mask;
         switch (pos % 7)
         {
            case 0:
               mask = 53;
               break;
            case 1:
               mask = 96;
               break;
            case 2:
               mask = 2;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 72;
               break;
            case 5:
               mask = 18;
               break;
            default:
               mask = 84;
               break;
         }
         cs[pos] = (char) (cs[pos] ^ (key ^ mask));
      }
      return new String(cs).intern();
   }
}
