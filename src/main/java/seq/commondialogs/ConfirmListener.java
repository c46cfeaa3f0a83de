/*
 * Confirms a TextEntryDialog. It validates the typed text, and on failure shows a warning and
 * leaves the dialog open. On success it takes the dialog's sequences and adds them to the shared
 * store. It then registers them under an action name built from the message table, closes the
 * dialog and shows them. The message table is filled once by the static initializer.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.GuardedRunner;
import seq.OpenParametersAction;
import seq.Sequence;
import seq.app.AlignIRApp;
import seq.app.Application;

class ConfirmListener implements ActionListener {

	final TextEntryDialog owner;

	private static final String[] messages;

	ConfirmListener(TextEntryDialog owner_) {
		owner = owner_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final ValidationResult validationResult = validate(owner.getInput());
		if (!ValidationResult.isValid(validationResult)) {
			owner.showWarning(validationResult);
			return;
		}

		final Sequence[] results = owner.getResults();

		// With no results, nothing is stored or registered and the dialog is not closed.
		if (results == null || results.length < 1) {
			return;
		}
		// Only a single result from a cached dialog takes the typed name; when there are several
		// results, their names are left unchanged.
		if (owner.cached && results.length == 1) {
			results[0].setName(owner.getInput());
		}
		AlignIRApp.getSequenceStore().addSequences(results);
		final StringBuilder buf = new StringBuilder();
		buf.append(messages[5]);
		// The extra suffix makes the action name for several results differ from the name for one.
		if (results.length > 1) {
			buf.append(messages[4]);
		}
		final String actionName = buf.toString();
		OpenParametersAction.getInstance().register(actionName, results, null);
		owner.keepOpen = true;
		owner.close();
		notifyChanged(results);
	}

	private void notifyChanged(Sequence[] sequences) {
		// Showing is skipped only when a shutdown is pending and debug mode is on together; in
		// every other case the sequences are shown.
		if (!(Application.isShutdownPending() && TextEntryDialog.debugMode)) {
			GuardedRunner.getInstance().show(sequences);
		}
	}

	private ValidationResult validate(String text) {
		final ValidationResult retVal = new ValidationResult(owner);
		// Empty input fails first. An extra message is appended only for a dialog that isn't
		// cached and has an option box.
		if (text.length() == 0) {
			ValidationResult.setValid(retVal, false);
			ValidationResult.setMessage(retVal, messages[3]);
			if (!owner.cached && owner.optionBox != null) {
				ValidationResult.setMessage(retVal,
						ValidationResult.getMessage(retVal) + messages[0]);
			}
			return retVal;
		}

		if (owner.requiresUniqueName() && AlignIRApp.getSequenceStore().hasSequenceNamed(text)) {
			ValidationResult.setValid(retVal, false);			
			final StringBuilder buf = new StringBuilder();
			buf.append(messages[2]).append(text).append(messages[1]);
			ValidationResult.setMessage(retVal, buf.toString());
			return retVal;
		}

		ValidationResult.setValid(retVal, true);
		return retVal;
	}

	static {
		// unpacks the encoded string table: each chunk is prefixed by its length
		final String[] table = new String[6];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = '^';
		int key = 112;
		boolean lastPart = false;
		int pos = -1;
		// Each pass decodes the chunk after pos into the next slot, then reads the char at the
		// chunk's end as the next chunk's length. When the data runs out, a second segment is read
		// with its own key before the loop stops.
		if (length > 0) while (true) {
			pos++;
			table[count++] = decode(key, flipSingle(data.substring(pos, pos + chunk).toCharArray()));
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			chunk = 2;
			key = 43;
			pos = -1;
			lastPart = true;
		}
		messages = table;
	}

	/**
	 * Each char is XORed with key and with a value that repeats every 7 positions, then the string
	 * is interned.
	 */
	private static String decode(int key, char[] cs) {
		xorChars(key, cs);
		return new String(cs).intern();
	}

	private static void xorChars(int i, char[] cs) {
		for (int k = 0, j = cs.length; k < j; k++) {
			cs[k] ^= i ^ keyAt(k);
		}
	}

	private static char[] flipSingle(char[] cs) {
		if (cs.length < 2) {
			cs[0] ^= 62;
		}
		return cs;
	}

	private static int keyAt(int m) {
		switch (m % 7) {
		case 0:
			return 24;
		case 1:
			return 116;
		case 2:
			return 66;
		case 3:
			return 126;
		case 4:
			return 4;
		case 5:
			return 28;
		default:
			return 62;
		}
	}

}
