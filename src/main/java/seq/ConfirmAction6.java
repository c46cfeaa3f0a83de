/*
 * Marks an InfoDialog2 as confirmed and then hides it.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction6 extends AbstractAction
{
  final InfoDialog2 dialog;
  
  ConfirmAction6(InfoDialog2 dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    // The flag is set before hiding, so it already reads true once the dialog is gone.
    dialog.confirmed = true;
    dialog.setVisible(false);
  }
}
