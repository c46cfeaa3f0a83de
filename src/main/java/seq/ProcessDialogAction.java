/*
 * Shows a ModeDialog and, when its isEnabledFlag is false after setVisible returns, applies the
 * dialog's current option and refreshes the application settings.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ProcessDialogAction extends ActionCommand2
{
	private static ProcessDialogAction instance = new ProcessDialogAction();

	private ProcessDialogAction()
	{
		super(ActionIds.PROCESS_DIALOG);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// prepare runs before the dialog opens.
		prepare();
		ModeDialog dlg = new ModeDialog(AlignIRApp.getDialogOwner());
		dlg.setVisible(true);
		if (!dlg.isEnabledFlag()) 
		{
			dlg.getCurrentOption().apply();
			AlignIRApp.getAppSettings().refresh();
		}
	}
	
	public static ProcessDialogAction getInstance()
	{
		return instance;
	}
}
