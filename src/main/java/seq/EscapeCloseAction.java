/*
 * Registers itself in a root pane's input map and action map under one key name, so pressing
 * Escape while focus is anywhere below that pane sets the owning InputDialog's cancelled flag and
 * then disposes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 ** Closes the owning input dialog as cancelled when Escape is pressed
 ** anywhere inside its root pane.
 **/
class EscapeCloseAction
   extends AbstractAction
{
   final InputDialog dialog;

   private static final String escapeKeyName;
   static
   {
      escapeKeyName = decode(37, toChars(""));
   };

   public EscapeCloseAction(InputDialog dialog, JRootPane rootPane)
   {
      this.dialog = dialog;

      // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the binding fire while focus is in any descendant
      // of the root pane, and the false argument binds the key press rather than the release.
      rootPane.getInputMap(
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
         .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
            escapeKeyName);
      // The action map entry must use the same name as the input map entry, or the keystroke
      // resolves to no action.
      rootPane.getActionMap().put(escapeKeyName, this);
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      // The flag is set before dispose so it is already true by the time the dialog closes.
      dialog.cancelled = true;
      dialog.dispose();
   }

   private static char[] toChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length == 1)
      {
         cs[0] ^= 0x76;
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
               mask = 105;
               break;
            case 1:
               mask = 19;
               break;
            case 2:
               mask = 93;
               break;
            case 3:
               mask = 69;
               break;
            case 4:
               mask = 59;
               break;
            case 5:
               mask = 103;
               break;
            default:
               mask = 118;
               break;
         }
         cs[pos] = (char) (cs[pos] ^ (key ^ mask));
      }
      return new String(cs).intern();
   }
}
