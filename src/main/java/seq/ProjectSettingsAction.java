/*
 * A single shared action that, when a project is open and has a current item, shows a
 * SettingsDialog for that item over the main application frame, sending any error to the app's
 * error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Opens the settings of the project's current item. */
public class ProjectSettingsAction extends BaseAction {
	private static ProjectSettingsAction instance = new ProjectSettingsAction();

	private ProjectSettingsAction() {
		super(ActionIds.PROJECT_SETTINGS);
	}

	public static ProjectSettingsAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			// With no project or no current item, the action silently does nothing.
			if (!AlignIRApp.hasProject() || !AlignIRApp.getProject().hasCurrentItem())
				return;
			SettingsDialog dialog = new SettingsDialog(AlignIRApp.getFrame(), AlignIRApp.getProject().getCurrentItem());
			dialog.setVisible(true);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
