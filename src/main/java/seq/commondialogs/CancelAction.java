/*
 * Cancel handler shared by the options dialog and other shortcut dialogs. A print preview closes
 * through closeAndSave; any other dialog has the owner's resizable flag cleared, when there is an
 * owner, and is disposed.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

	final OptionsDialog owner;
	/** The dialog closed: the OptionsDialog, or a SettingsDialog3 or PrintPreviewDialog. */
	final ShortcutDialog dialog;

	CancelAction( OptionsDialog owner ) {
		super();
		this.owner = owner;
		this.dialog = owner;
	}

	/**
	 * The marker only picks this overload, and owner stays null, so the resizable flag is never
	 * touched.
	 */
	CancelAction( ShortcutDialog dialog, ConstructorMarker marker ) {
		super();
		this.owner = null;
		this.dialog = dialog;
	}

	public void actionPerformed( ActionEvent ae ) {
		if ( dialog instanceof PrintPreviewDialog ) {
			((PrintPreviewDialog) dialog).closeAndSave();
			return;
		}
		if ( owner != null )
			owner.resizable = false;
		dialog.dispose();
	}
}
