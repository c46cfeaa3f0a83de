/*
 * Singleton action that aligns the project's expanded selection in an AlignTask4 and reports the
 * task finished in every case.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class RunAlignmentAction2 extends BaseAction {
	private static RunAlignmentAction2 instance = new RunAlignmentAction2();

	private RunAlignmentAction2() {
		super(ActionIds.aT);
	}

	@Override
	protected int getDisplayOrder() {
		return k() ? -397 : 1;
	}

	@Override
	protected void performAction(ActionEvent e) {
		String[] strings = AnalysisAction.getStrings();
		try {
			// An AbortException ends the action silently; any other throwable goes to the
			// application's exception handler.
			try {
				h();
				f();
	
				Project2 project = AlignIRApp.getProject();
				project.expandSelection();
	
				Sequence[] removal = project.getSelection()
					.getItems();
	
				AlignTask4 task = new AlignTask4(removal);
	
				// Without an event the task first runs on the calling thread; it is then also
				// started unless AnalysisAction.getStrings() returned a value.
				if (e == null) {
					task.run();
					if (strings != null)
						return;
				}
				task.start();
	
			} catch (AbortException ex) {
			} catch (Throwable t) {
				AlignIRApp.handleException(t);
			}
		} finally {
			AlignIRApp.taskFinished();
		}
	}

	public static RunAlignmentAction2 getInstance() {
		return instance;
	}
}
