/*
 * Answers yes for a ModeDialog by setting enabled to true and disposing it, without applying the
 * mode.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class YesAction extends AbstractAction 
{
  final ModeDialog dialog;
  
  YesAction(ModeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.enabled = true;
    dialog.dispose();
  }
}
