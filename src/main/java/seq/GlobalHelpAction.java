/*
 * A shared instance finds the active view and, when there is one, fires HelpAction's shared
 * instance with a new ACTION_PERFORMED event whose source is that view; any Throwable goes to
 * AlignIRApp.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Shows the help of the active view. */
public class GlobalHelpAction extends BaseAction {
	private static GlobalHelpAction instance = new GlobalHelpAction();

	private GlobalHelpAction() {
		super(ActionIds.GLOBAL_HELP);
	}

	public static GlobalHelpAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			AbstractDataPanel view = AlignIRApp.getActiveView();
			if (view == null)
				return;
			HelpAction.getInstance().actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, null));
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
