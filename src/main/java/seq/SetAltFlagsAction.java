/*
 * Turns the grid on and turns autosave, antialiasing and the status bar off in the shared
 * appearance. It then stores the appearance, resets the settings and sends command 118.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

public class SetAltFlagsAction extends ActionCommand2 
{
    
	private static SetAltFlagsAction instance = new SetAltFlagsAction();
    
    /** Default constructor */
    protected SetAltFlagsAction()
    {
        super(ActionIds.SET_ALT_FLAGS);
        setEnabled(true);
    }
    
    /**
     *  Overridden to update the appearance settings.
     * @see seq.ActionCommand2#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
    	ConfigSettings source = Application.getSequenceDoc();
    	EditorSettings appearance = source.getAppearance();
    	// Unlike SetFlagsAction, this shows the grid and disables antialiasing, while both actions
    	// turn autosave and the status bar off.
    	appearance.setShowGrid(true);
    	appearance.setAutoSave(false);
    	appearance.setAntialias(false);
    	appearance.setShowStatusBar(false);
    	// The appearance is written back before reset and command 118, so both of those follow the
    	// new flag values.
    	source.setAppearance(appearance);
		source.reset();
		Application.getSequenceDoc().sendCommand(118);
    }
    
    public static SetAltFlagsAction getInstance()
    { return instance; }
    
}
