/*
 * Opens a selection dialog over the items of the document's current search preset, then writes the
 * chosen items and a format code back into the preset and reapplies it. The single shared instance
 * is created at class load and returned by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.SearchOptions;

public class ChooseOptionsAction extends ActionCommand2
{
	private static ChooseOptionsAction instance = new ChooseOptionsAction();

	protected ChooseOptionsAction()
	{
		super(ActionIds.CHOOSE_OPTIONS);
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		ConfigSettings psets = Application.getSequenceDoc();
		
		SearchOptions sopts = psets.getPreset();
		String options[] = sopts.resolveItems();
		int markers[] = SequenceViewPanel2.getMarker();
		// The dialog's third argument is on only when the preset's current format code is 1.
		boolean enableEPResidues = (sopts.getFormat() == 1);
		SelectionDialog sdlg =
			new SelectionDialog(AlignIRApp.getDialogOwner(), options, enableEPResidues);

		// Results are written back only when isModified returns false; otherwise the preset is
		// left untouched.
		if (!sdlg.isModified()) 
		{
			options = sdlg.getSelectedItems();
			boolean noSelection = options == null || options.length < 1;
			if (noSelection)
			{
				sopts.setFormat(0);
			}
			if (!noSelection || markers != null)
			{
				// Choosing every key with no marker array sets format 1 and keeps the stored
				// items; a marker array or a partial selection gives format 2 with the chosen
				// items stored.
				if (options.length == StringTables.allKeys().length)
				{
					sopts.setFormat(1);
					if (markers != null)
					{
						sopts.setFormat(2);
						sopts.setItems(options);
					}
				} else
				{
					sopts.setFormat(2);
					sopts.setItems(options);
				}
			}
			psets.applyPreset(sopts);
		}
	}
	
	public static ChooseOptionsAction getInstance()
	{
		return instance;
	}
}
