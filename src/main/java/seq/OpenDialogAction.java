/*
 * Shared action, disabled at creation, that shows a SettingsDialog on the application frame for
 * the current target. The accept methods limit it to owners that have a selection or are active or
 * editable, and to selected items and targets.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Opens a SettingsDialog for the current target.
 */
public class OpenDialogAction extends SelectionAction2 {

	private static OpenDialogAction instance = new OpenDialogAction();

	private OpenDialogAction() {
		super(ActionIds.OPEN_DIALOG);
		setEnabled(false);
	}

	protected OpenDialogAction(String value) {
		super(value);
	}

	protected boolean acceptOwner(Project2 view) {
		return view.hasSelection() || view.isActive() || view.isEditable();
	}

	protected boolean acceptItem(Sequence2 item) {
		return item.isSelected();
	}

	protected boolean acceptTarget(Sequence value) {
		return value.isSelected();
	}

	protected void performAction(ActionEvent e) {
		try {
			// Any throwable from building or showing the dialog is passed to the application's
			// error handler.
			new SettingsDialog(AlignIRApp.getFrame(), currentTarget).setVisible(true);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	public static OpenDialogAction getInstance() {
		return instance;
	}
}
