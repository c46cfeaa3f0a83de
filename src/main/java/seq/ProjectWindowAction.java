package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Brings the project's window to the front and gives the focus back to its active view. */
public class ProjectWindowAction extends BaseAction {
	private static ProjectWindowAction instance = new ProjectWindowAction();

	private ProjectWindowAction() {
		super(ActionIds.PROJECT_WINDOW);
	}

	public static ProjectWindowAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			if (!AlignIRApp.hasProject())
				return;
			AlignIRApp.getFrame().toFront();
			AlignIRApp.getDesktop().restoreFocus();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
