/*
 * Answers no for a ModeDialog: clears enabled, has the option list remember its selection, then
 * applies the mode, and any exception is printed while the dialog is still disposed.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoAction extends AbstractAction
{
  final ModeDialog dialog;
  
  NoAction(ModeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      dialog.enabled = false;
      
      dialog.optionList.rememberSelection();
      
      dialog.applyMode();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    dialog.dispose();
  }
}
