/*
 * Singleton action that opens a message dialog over the main frame, checks its inputs and then
 * shows warnings, and runs the shared `WarningCheck` when executed. When triggered, it hands off
 * to the inherited `runAnalysis`.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class AlignOptionsAction extends AbstractConfirmAction
{
	/**
	 * The one instance is built eagerly when the class loads, and the private constructor prevents
	 * any other.
	 */
	private static AlignOptionsAction instance = new AlignOptionsAction();

	private AlignOptionsAction()
	{
		super(ActionIds.ALIGN_OPTIONS);
	}

	public static AlignOptionsAction getInstance()
	{
		return instance;
	}

	@Override
	protected int getMode()
	{
		return 2;
	}

	@Override
	protected seq.commondialogs.SettingsDialog createDialog()
	{
		seq.commondialogs.SettingsDialog dlg = new seq.commondialogs.CommonDialogMessage(AlignIRApp.getMainFrame());
		return dlg;
	}

	

	@Override
	protected void checkInputs() throws StatusException
	{
		// The base checks run first; if they throw `StatusException`, no warnings are shown.
		super.checkInputs();

		WarningCheck.getInstance().showWarnings();


	}

	@Override
	protected void execute()
	{
		WarningCheck.getInstance().execute();
	}

	@Override
	void performAction2(ActionEvent ae)
	{
		runAnalysis();
	}
}
