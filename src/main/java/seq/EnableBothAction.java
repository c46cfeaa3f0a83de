/*
 * Context-menu action that shows both columns in the current document's settings and then
 * refreshes the owning menu.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class EnableBothAction extends AppAction
{

	EnableBothAction(ColumnContextMenu pmain)
	{
		super(ActionIds.SHOW_BOTH_COLUMNS);
		owner = pmain;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		ConfigSettings configsettings = AlignIRApp.getSequenceDoc();
		// Skips the writes and the refresh when both columns are already shown.
		if (!configsettings.isFirstColumnShown() || !configsettings.isSecondColumnShown())
		{
			configsettings.setFirstColumnShown(true);
			configsettings.setSecondColumnShown(true);
			owner.refresh();
		}
	}

	final ColumnContextMenu owner;
}
