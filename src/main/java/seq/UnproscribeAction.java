/*
 * Puts the selected excluded sequences back into the work. Each excluded one is unflagged and
 * fires a change, then all views refresh once. Errors go to the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Takes the selected sequences that were left out of the work back in. */
public class UnproscribeAction extends BaseAction {
	private static UnproscribeAction instance = new UnproscribeAction();

	private UnproscribeAction() {
		super(ActionIds.UNPROSCRIBE);
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			for (int i = 0; i < selection.size(); i++) {
				Sequence item = selection.get(i);
				// Sequences already included are skipped, so they fire no change.
				if (item.isExcluded()) {
					item.setFlag(false);
					item.fireChange(3);
				}
			}
			AlignIRApp.refreshViews();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	public static UnproscribeAction getInstance() {
		return instance;
	}
}
