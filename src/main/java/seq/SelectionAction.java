/*
 * Base for group selection actions: it copies the project's selected groups into an array and
 * passes it, with the subclass's reverse flag, to AppSettings.updateGroups. It does this only
 * while the active view is an AppSettings; otherwise it does nothing beyond prepare.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;

public abstract class SelectionAction extends ActionCommand2
{
	protected boolean reverse;
	
	protected SelectionAction(String key)
	{
		super(key);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		super.prepare(); 
		try
		{
			if (AlignIRApp.getActiveView() instanceof AppSettings)
			{
				AppSettings psets = AlignIRApp.getAppSettings();
				Vector v = AlignIRApp.getProject().getSelectedGroups();
				// Stays null when no group is selected, so updateGroups receives null rather than
				// an empty array.
				Sequence2 children[] = null;
				if (v.size() > 0)
				{
					children = new Sequence2[v.size()];
					v.copyInto(children);
				}
				psets.updateGroups(children, reverse);
				notifyPerformed(this);
			}
		}
		catch (Throwable ex)
		{
			// On failure notifyPerformed is skipped and the error goes to handleError.
			AlignIRApp.handleError(ex);
		}
	}
}
