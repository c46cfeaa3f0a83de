/*
 * A single shared action that redisplays whatever view is active; any error thrown while
 * refreshing is passed to the application's error handler instead of escaping the action.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Shows the active view again from its items. */
public class ActiveViewAction extends BaseAction {
	private static ActiveViewAction instance = new ActiveViewAction();

	private ActiveViewAction() {
		super(ActionIds.ACTIVE_VIEW);
	}

	public static ActiveViewAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			AbstractDataPanel view = AlignIRApp.getActiveView();
			// With no active view the action does nothing.
			if (view != null)
				view.refresh();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
