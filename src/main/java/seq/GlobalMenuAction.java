/*
 * On each action the single shared instance calls iconifyAll on the application desktop; anything
 * thrown is handed to AlignIRApp.handleError instead of reaching the caller.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Iconifies all the windows of the desktop. */
public class GlobalMenuAction extends BaseAction {
	private static GlobalMenuAction instance = new GlobalMenuAction();

	private GlobalMenuAction() {
		super(ActionIds.GLOBAL_MENU);
	}

	public static GlobalMenuAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			AlignIRApp.getDesktop().iconifyAll();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
