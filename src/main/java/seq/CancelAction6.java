/*
 * Swing action that sets the owning options dialog's confirmed flag to false and disposes it, so
 * code that reads confirmed afterwards sees a cancel.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction6 extends AbstractAction
{

  final AlignIROptionsDialog owner;


  CancelAction6( final AlignIROptionsDialog owner0 )
  {
    super();
    owner = owner0;
  }


  @Override
  public void actionPerformed( final ActionEvent event )
  {
    owner.confirmed = false;
    owner.dispose();
  }

}
