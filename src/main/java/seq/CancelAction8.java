/*
 * Cancels a ChoiceDialog by clearing its selection to null, so no choice is reported, then
 * disposing it.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction8 extends AbstractAction
{
  final ChoiceDialog dialog;
  
  CancelAction8(ChoiceDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {
    dialog.selection = null;
    dialog.dispose();
  }
}
