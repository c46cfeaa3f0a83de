/*
 * Opens a native AWT save dialog pre-filled from the owner's directory and file-name fields, then
 * copies the chosen directory and file back into those fields. The owner's frame and both text
 * fields are read each time the action fires, so they must exist before it is triggered.
 */
package seq;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.commondialogs.ShortcutDialog;

class FileChooserAction extends AbstractAction {
	private static final String title = decode(126,
		splitChars(""));

	final FileSaveDialog owner;

	FileChooserAction(FileSaveDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FileDialog fileChooser = new FileDialog( owner.frame, title,
			FileDialog.SAVE);
		fileChooser.setDirectory(owner.directoryField.getText());
		fileChooser.setFile(owner.fileNameField.getText());
		// FileDialog is always modal, so the code below runs only after the user closes it.
		fileChooser.show();
		ShortcutDialog.pauseBriefly();
		if (fileChooser == null) {
			return;
		} else if (( fileChooser.getDirectory() != null)&&fileChooser
			.getFile() != null) {
			owner.directoryField.setText(fileChooser.getDirectory());
			owner.fileNameField.setText(fileChooser.getFile());
		}
	}

	private static char[] splitChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character string is XORed with 0x72 before decoding; longer strings pass
		// through as they are.
		if (chars.length == 1) {
			chars[0] ^= 0x72;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, where the mask cycles through seven values by i % 7. For
	 * example, at i = 8 the mask is 56, giving key ^ 56. The result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
