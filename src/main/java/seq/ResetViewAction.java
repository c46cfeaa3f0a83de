package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

/**
 * 	Sets mode 2 on the preset of the configuration settings and resets them.
 * */
public class ResetViewAction extends ActionCommand2 
{
	
	/** The singleton instance. */
	private static ResetViewAction 	instance = new ResetViewAction();
	
	
	/** Default constructor */
	protected ResetViewAction()
	{
		super(ActionIds.RESET_VIEW);
		//Make sure is always enabled.
		setEnabled(true);
	}
	
	/** Returns the singleton instance of this class. */
	public static ResetViewAction getInstance()
	{ return instance; }
	
	/**
	 * 	Overridden to reset the view.
	 * @see seq.ActionCommand2#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		ConfigSettings value = Application.getSequenceDoc();
		value.getPreset().setMode(2);
		value.reset();
	}
	
}
