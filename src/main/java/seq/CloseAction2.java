/*
 * Swing action that disposes the owner's settings dialog and does nothing else: no panel refresh
 * and no applyInput, unlike ApplyAction2.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction2 extends AbstractAction
{

  final SettingsDialogAction owner;


  CloseAction2( final SettingsDialogAction owner0 )
  {
    super();
    owner = owner0;
  }


  @Override
  public void actionPerformed( final ActionEvent event )
  {
    owner.dialog.dispose();
  }

}
