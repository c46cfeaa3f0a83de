/*
 * Swing action that reads the aliases and theme from the application config, refreshes the owner's
 * panel, closes its dialog, and then passes both values to the owner's owner through applyInput.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;

class ApplyAction2 extends AbstractAction
{

  final SettingsDialogAction owner;


  ApplyAction2( final SettingsDialogAction owner0 )
  {
    super();
    owner = owner0;
  }


  @Override
  public void actionPerformed( final ActionEvent event )
  {
    final ConfigSettings config = AlignIRApp.getConfig();
    final String[] aliases = config.getAliases();
    final UserSettings us = config.getTheme();
    owner.panel.refresh();
    owner.dialog.dispose();
    owner.owner.applyInput( us, aliases );
  }

}
