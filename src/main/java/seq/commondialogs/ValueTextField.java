/*
 * A text input owned by a file list panel: the panel's standalone flag makes it read-only, and the
 * given listener sees every edit.
 */
package seq.commondialogs;

import java.awt.event.FocusListener;

import javax.swing.event.DocumentListener;

import seq.utilities.TextInputPanel;

class ValueTextField extends TextInputPanel {

	final FileListPanel owner;
	
	public ValueTextField(FileListPanel fileListPanel, int maxLength, String text, boolean readOnly, DocumentListener listener) {
		super(maxLength, text, readOnly);
		this.owner = fileListPanel;
		
		// This overrides the readOnly argument already passed to super.
		setReadOnly(fileListPanel.standalone);
		field.getDocument().addDocumentListener(listener);
	}

	@Override
	public void revert() {
		// Restores the stored value and selects it all, so typing replaces it.
		field.setText(value);
		field.requestFocusInWindow();
		field.selectAll();
	}
	
	@Override
	public FocusListener[] getFocusListeners() {
		return field.getFocusListeners();
	}
	
}
