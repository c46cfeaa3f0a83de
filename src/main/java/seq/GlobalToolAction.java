/*
 * On each action the single shared instance calls showHidden on the application desktop; anything
 * thrown is handed to AlignIRApp.handleError instead of reaching the caller.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Shows the windows of the desktop that were hidden. */
public class GlobalToolAction extends BaseAction {
	private static GlobalToolAction instance = new GlobalToolAction();

	private GlobalToolAction() {
		super(ActionIds.GLOBAL_TOOL);
	}

	public static GlobalToolAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			AlignIRApp.getDesktop().showHidden();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
