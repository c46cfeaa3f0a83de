/*
 * A singleton action that, for each selected Sequence2, activates the kind-2 view the view manager
 * already holds for it, or first creates a TraceViewComponent and adds it to the desktop.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Opens the trace view (view kind 2) of each selected group. */
public class ShowTraceAction extends BaseAction {
	private static ShowTraceAction instance = new ShowTraceAction();

	private ShowTraceAction() {
		super(ActionIds.SHOW_TRACE);
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			for (int i = 0; i < selection.size(); i++) {
				Sequence item = selection.get(i);
				// Items of other sequence types are skipped.
				if (!(item instanceof Sequence2))
					continue;
				AbstractDataPanel view = AlignIRApp.getViewManager().findFrame(2, (Sequence2) item);
				if (view == null) {
					view = new TraceViewComponent((Sequence2) item);
					AlignIRApp.getDesktop().addFrame(view);
				}
				AlignIRApp.getDesktop().setActiveFrame(view);
			}
		} catch (Throwable t) {
			// Any failure ends the loop, so items after the failing one are not shown.
			AlignIRApp.handleError(t);
		}
	}

	public static ShowTraceAction getInstance() {
		return instance;
	}
}
