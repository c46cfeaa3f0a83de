/*
 * Hides the grid, enables antialiasing and turns autosave and the status bar off. It then stores
 * the appearance, resets the settings and sends command 118.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

public class SetFlagsAction extends ActionCommand2 
{
	
	private static SetFlagsAction instance = new SetFlagsAction();
	
	protected SetFlagsAction() 
	{
		super(ActionIds.SET_FLAGS);
		setEnabled(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) 
	{
		ConfigSettings source = Application.getSequenceDoc();
    	EditorSettings appearance = source.getAppearance();
    	// The grid and antialiasing values are the reverse of those set in SetAltFlagsAction.
    	appearance.setShowGrid(false);
    	appearance.setAutoSave(false);
    	appearance.setAntialias(true);
    	appearance.setShowStatusBar(false);
    	source.setAppearance(appearance);
		source.reset();
		Application.getSequenceDoc().sendCommand(118);
	}
	
	public static SetFlagsAction getInstance()
	{ return instance; }
	
}
