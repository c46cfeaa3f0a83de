/*
 * Closes whichever of five dialog types it was built for when its button fires, first setting the
 * single flag that type keeps, if it keeps one.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** The Cancel button of a dialog: the dialog is closed and its input is not taken. */
class CancelListener implements ActionListener {

	final JDialog dialog;

	private CancelListener(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The marker only tells this constructor apart from the others and is never read.
	 */
	CancelListener(SequenceOptionsDialog dialog, ConstructorMarker marker) {
		this((JDialog) dialog);
	}

	CancelListener(AlignmentOptionsDialog dialog, ConstructorMarker marker) {
		this((JDialog) dialog);
	}

	CancelListener(SelectionDialog dialog) {
		this((JDialog) dialog);
	}

	CancelListener(SourceChoiceDlg dialog) {
		this((JDialog) dialog);
	}

	CancelListener(SettingsDialog dialog) {
		this((JDialog) dialog);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// AlignmentOptionsDialog and SettingsDialog match no branch, so they are only disposed.
		if (dialog instanceof SequenceOptionsDialog)
			((SequenceOptionsDialog) dialog).cancelled = true;
		else if (dialog instanceof SelectionDialog)
			((SelectionDialog) dialog).modified = true;
		else if (dialog instanceof SourceChoiceDlg)
			((SourceChoiceDlg) dialog).accepted = true;
		dialog.dispose();
	}
}
