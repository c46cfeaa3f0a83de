package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Shows the name of the project and how many items and groups it holds. */
public class ProjectInfoAction extends BaseAction {
	private static ProjectInfoAction instance = new ProjectInfoAction();

	private ProjectInfoAction() {
		super(ActionIds.PROJECT_INFO);
	}

	public static ProjectInfoAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			if (!AlignIRApp.hasProject())
				return;
			Project2 project = AlignIRApp.getProject();
			AlignIRApp.showMessage(project.getName() + ": " + project.getItemCount() + " / " + project.getGroupCount());
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
