/*
 * Swing action that reapplies the known names from StringTables to the owning selection dialog,
 * passing true for both applySelection flags.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction3 extends AbstractAction
{

  final SelectionDialog owner;


  RefreshAction3( final SelectionDialog owner0 )
  {
    owner = owner0;
  }


  /**
   * Perform the action when an event occurs.
   */
  @Override
  public void actionPerformed( final ActionEvent event )
  {
    owner.applySelection( StringTables.getKnownNames(), true, true );
  }
}
