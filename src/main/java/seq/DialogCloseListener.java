package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener class that sets the visibility of a dialog window to false
 * and forwards the action event to the controller.
 */
class DialogCloseListener implements ActionListener {
	final DialogWindow dialog;
	DialogCloseListener(DialogWindow dlg) {
		dialog = dlg;
	}
	@Override
	public void actionPerformed(ActionEvent ae) {
		dialog.setVisible(false);
		Controller.getInstance().handleAction(ae);
	}
}
