/*
 * Context-menu action that hides the first column and shows the second in the current document's
 * settings, then refreshes the owning menu.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class MixedStateAction extends AppAction
{

	MixedStateAction(ColumnContextMenu pmain)
	{
		super(ActionIds.MIXED_COLUMNS);
		owner = pmain;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		ConfigSettings configsettings = AlignIRApp.getSequenceDoc();
		// Skips the writes and the refresh when the first column is already hidden and the second
		// already shown.
		if (configsettings.isFirstColumnShown() || !configsettings.isSecondColumnShown())
		{
			configsettings.setFirstColumnShown(false);
			configsettings.setSecondColumnShown(true);
			owner.refresh();
		}
	}

	final ColumnContextMenu owner;
}
