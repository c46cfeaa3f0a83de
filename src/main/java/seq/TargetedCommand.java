/*
 * Menu command that dismisses its menu and brings one stored data panel to the front of the
 * desktop, sending any error to the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class TargetedCommand extends MenuItemCommand {

	private AbstractDataPanel target;

	public TargetedCommand(String text, AbstractDataPanel panel) {
		super(ActionIds.TARGETED_COMMAND);
		String[] helpIds = HelpRegistry.getHelpIds();
		getMenuItem().setText(text);
		setEnabled(true);
		target = panel;
		if(helpIds != null) MenuAction.setActions(new MenuAction[5]);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dismissMenu();
		
		try {
		    AlignIRApp.getDesktop().setActiveFrame(target);
		    return;
		}

		catch (Throwable throwable) {
		    AlignIRApp.handleError(throwable);
		    return;
		}
	}
	
	@Override
	public void clearMenuItem(){
		super.clearMenuItem();
		// From here on the panel is no longer held by this command, and a later actionPerformed
		// passes null to setActiveFrame.
		target = null;
		try{
			finalize();
		}
		catch(Throwable e){
		}
	}
}
