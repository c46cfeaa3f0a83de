/*
 * A single OK handler serves three dialog classes, branching on the runtime type. A
 * SelectionDialog is marked unmodified. A SourceChoiceDlg must pass checkInput, then applies its
 * selection and clears accepted. An AlignmentOptionsDialog saves its settings.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** The OK button of a dialog: the dialog takes its input and is closed. */
class OkListener implements ActionListener {
	final JDialog dialog;

	OkListener(SelectionDialog dialog) {
		this.dialog = dialog;
	}

	OkListener(SourceChoiceDlg dialog) {
		this.dialog = dialog;
	}

	OkListener(AlignmentOptionsDialog dialog, ConstructorMarker marker) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (dialog instanceof SelectionDialog) {
			((SelectionDialog) dialog).modified = false;
		} else if (dialog instanceof SourceChoiceDlg) {
			// Failed input returns early, leaving the dialog open.
			if (!((SourceChoiceDlg) dialog).checkInput())
				return;
			((SourceChoiceDlg) dialog).applySelection();
			((SourceChoiceDlg) dialog).accepted = false;
		} else if (dialog instanceof AlignmentOptionsDialog) {
			((AlignmentOptionsDialog) dialog).saveSettings();
		}
		dialog.dispose();
	}
}
