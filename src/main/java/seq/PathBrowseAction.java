package seq;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * Opens the alignment dialog for the owner's output field and applies the result to that field.
 * 
 * @see seq.commondialogs.AlignmentDialog
 * @see seq.utilities.DialogUtils
 */
class PathBrowseAction extends AbstractAction {

	final SettingsPanel6 owner;

	/** Message strings decoded from encrypted literals. */
	private static final String[] messages = decode();

	/**
	 * Creates a new PathBrowseAction bound to the given panel.
	 * 
	 * @param dc the panel whose output field this action updates
	 */
	PathBrowseAction(SettingsPanel6 dc) {
		super();
		owner = dc;
	}

	/**
	 * Shows the dialog and updates the output field from the owner when the dialog reports so.
	 * 
	 * @param evt Action event from the selection trigger
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		boolean quiet = SettingsPanelBase.isSuspended();

		final String backup = owner.outputField.getText();

		try {
			final Dialog owningWindow = seq.utilities.DialogUtils.findDialog(owner);
			seq.commondialogs.AlignmentDialog picker = null;

			if (owningWindow != null) {
				picker = new seq.commondialogs.AlignmentDialog(owningWindow, backup);
			}
			if (owningWindow == null || !quiet) {
				picker = new seq.commondialogs.AlignmentDialog(AlignIRApp.getMainWindow(), backup);
			}

			/* Display and inspect result */
			picker.show();

			if (picker.isCancelled()) {
				String orig = Settings.getOutput();
				owner.outputField.setText(orig);
			}

		} catch (FileNotFoundException ex) {
			Application.reportError(ex, ex.getMessage(), messages[0]);

		} catch (IOException ex) {
			Application.reportError(ex, ex.getMessage(), messages[2]);

		} catch (FormatException5 ex) {
			Application.reportError(ex, ex.getMessage(), messages[1]);
		}
	}

	/**
	 * Decodes the class-local message strings.
	 */
	private static String[] decode() {
		int arraySize;
		int decryptKey;
		char keyChar;

		String blob = "";
		String[] result = new String[3];

		int pos = -1;
		int idx = 0;
		arraySize = "".length();
		keyChar = '\u0013';
		decryptKey = 7;

		if (arraySize > 0) for (;;) {
			pos++;
			char[] chunk = toKeyChars(blob.substring(pos, pos + keyChar));

			result[idx++] = decrypt(decryptKey, chunk);
			pos += keyChar;

			if (pos >= arraySize) break;
			keyChar = blob.charAt(pos);
		}

		return result;
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		switch (chars.length < 2 ? 1 : 0) {
		case 1:
			chars[0] ^= 24;

		default:
			break;
		}
		return chars;
	}

	private static String decrypt(int key, char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			switch (i % 7) {
			case 0:
				data[i] ^= key ^ 13;
				break;
			case 1:
				data[i] ^= key ^ 3;
				break;
			case 2:
				data[i] ^= key ^ 10;
				break;
			case 3:
				data[i] ^= key ^ 68;
				break;
			case 4:
				data[i] ^= key ^ 37;
				break;
			case 5:
				data[i] ^= key ^ 87;
				break;
			default:
				data[i] ^= key ^ 24;
				break;
			}
		}
		return new String(data).intern();
	}
}
