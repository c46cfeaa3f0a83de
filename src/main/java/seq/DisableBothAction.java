/*
 * Context-menu action that hides both columns in the current document's settings and then
 * refreshes the owning menu.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class DisableBothAction extends AppAction
{

	DisableBothAction(ColumnContextMenu pmain)
	{
		super(ActionIds.HIDE_BOTH_COLUMNS);
		owner = pmain;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		ConfigSettings configsettings = AlignIRApp.getSequenceDoc();
		// Skips the writes and the refresh when both columns are already hidden.
		if (configsettings.isFirstColumnShown() || configsettings.isSecondColumnShown())
		{
			configsettings.setFirstColumnShown(false);
			configsettings.setSecondColumnShown(false);
			owner.refresh();
		}
	}

	final ColumnContextMenu owner;
}
