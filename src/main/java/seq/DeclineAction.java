/*
 * Declines a RangeDialog: clears its enabled flag, has it read its values and disposes it, and an
 * exception from reading is printed while the dialog still closes.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeclineAction extends AbstractAction
{
  final RangeDialog dialog;
  
  DeclineAction(RangeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      dialog.enabled = false;
      dialog.readValues();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    dialog.dispose();
  }
}
