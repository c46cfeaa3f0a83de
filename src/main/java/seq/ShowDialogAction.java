/*
 * Singleton action that, after beforeAction, sets flagMaskD on the shared application settings and
 * then resets them.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ShowDialogAction extends ActionCommand2 {

	private ShowDialogAction() {
		super(CommandKeys.SHOW_DIALOG);
	}
	
	public void actionPerformed(ActionEvent event) {
		beforeAction();
		ConfigSettings configSettings = AlignIRApp.getSettings();
		
		// The flags are set before reset, so reset runs with flagMaskD already in place.
		configSettings.setFlags(ConfigSettings.flagMaskD);
		
		configSettings.reset();
	}
	
	public static ShowDialogAction getInstance() {
		return INSTANCE;
	}
	
	private static ShowDialogAction INSTANCE = new ShowDialogAction();
}
