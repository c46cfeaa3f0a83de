/*
 * Confirms a RangeDialog by setting its enabled flag to true and disposing it, without reading its
 * values.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction5 extends AbstractAction
{
  final RangeDialog dialog;
  
  ConfirmAction5(RangeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    dialog.enabled = true;
    dialog.dispose();
  }
}
