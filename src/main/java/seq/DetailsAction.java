/*
 * A single shared instance, bound to the DETAILS id, puts the selection's title in the status
 * line; errors go to the application's handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Shows in the status line what the selection of the project holds. */
public class DetailsAction extends AppAction {

	private static final DetailsAction instance = new DetailsAction();

	private DetailsAction() {
		super(ActionIds.DETAILS);
	}

	public static DetailsAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Checked first, so getProject is only called once a project exists; an empty
			// selection shows nothing.
			if (!AlignIRApp.hasProject())
				return;
			ItemList selection = AlignIRApp.getProject().getSelection();
			if (selection.count() > 0)
				AlignIRApp.showMessage(selection.getTitle());
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
