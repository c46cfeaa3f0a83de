/*
 * Wraps the item tree's alignment run in an action: perform calls runAlignment and routes any
 * throwable to the application's exception handler, while the static runAlignment can be called
 * directly without that handling.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class RunAlignmentAction extends BaseAction
{
	private static RunAlignmentAction	instance	= new RunAlignmentAction();

	public RunAlignmentAction()
	{
		super(ActionIds.RUN_ALIGNMENT);
	}

	@Override
	protected void perform(ActionEvent e)
	{
		try
		{
			runAlignment();
		}
		catch (Throwable t)
		{
			AlignIRApp.handleException(t);
		}
	}

	public static void runAlignment()
	{
		AlignIRApp.getItemTree().runAlignment();
	}

	public static RunAlignmentAction getInstance()
	{
		return instance;
	}
}
