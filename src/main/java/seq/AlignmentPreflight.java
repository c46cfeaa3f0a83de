/*
 * Gates an alignment run behind input and error checks, then routes the request by the configured
 * mode. In unsaved-task or runner mode, checkInputs collects flagged or marked sequences from the
 * project groups, and it blocks the run if any of them is modified. checkNoConflicts counts
 * project errors through ErrorCounts and tolerates at most a single file error. A check blocks the
 * run by showing a WarningDlg and throwing StatusException. performAction2 hands off to the other
 * action singletons, and execute delegates to AlignAction3.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.OptionsDialogPanel;
import seq.commondialogs.SettingsDialog;
import seq.commondialogs.WarningDlg;

// Action that checks the loaded sequences and their error counts
// before an alignment is started.
public class AlignmentPreflight extends AbstractConfirmAction {
	/**
	 * Assigned only at the end of the static initializer, after messages6 is filled in.
	 */
	private static AlignmentPreflight instance;

	private AlignmentPreflight() {
		super(ActionIds.PREFLIGHT);
	}
	
	@Override
	protected void execute() {
		AlignAction3.getInstance().actionPerformed(null);
	}

	public static AlignmentPreflight getInstance() {
		return instance;
	}

	@Override
	protected int getMode() {
		return 4;
	}

	@Override
	protected void processSelection() throws StatusException {
		// do nothing for this action
	}

	@Override
	protected void checkInputs() throws StatusException {
		super.checkInputs();
		ConfigSettings settings = AlignIRApp.getSettings();
		// In every other mode, the bad-entry warning is skipped entirely.
		if( settings.isUnsavedTaskMode() || settings.isRunnerMode()) {
			showBadEntriesWarning();
		}
	}
	
	private void showBadEntriesWarning() throws StatusException {
		ItemList seqFiles = AlignIRApp.getProject().getGroups();
		ItemList badFiles = new ItemList();
		boolean aseOrAmb = false;
		
		for( int i= 0; i< seqFiles.getCount(); i++) {
			Sequence2 seq = (Sequence2) seqFiles.getItem(i);
			// A flagged sequence contributes its source, not itself. A sequence that is both
			// flagged and marked is added once, through its source.
			if( seq.isFlagged()) {
				aseOrAmb = true;
				badFiles.addItem( seq.getSource());
			} else if( seq.isMarked()) {
				badFiles.addItem( seq);
			}
		}
		// An empty list yields false, so no dialog appears when nothing was flagged or marked.
		if (hasStateChanges(badFiles)) {
			String badText = messages6[4];
			if( AlignIRApp.getSettings().isRunnerMode()) badText = messages6[8];
			String msg = messages6[2] + badText +
				messages6[11];
			// The closing text depends on whether any flagged sequence was seen, not on which
			// entry was modified.
			if( aseOrAmb) {
				msg += messages6[10];
			} else {
				msg += messages6[7];
			}
			new WarningDlg(AlignIRApp.getFrame(), messages6[3], msg, 
				0, false, null);
			throw new StatusException();	
		}
	}

	// true if any entry's current state differs from its saved state
	private boolean hasStateChanges(ItemList items) {
		for( int i= 0; i< items.getCount(); i++) {
			Sequence entry = items.getItem(i);
			if( entry.isModified()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void checkNoConflicts() throws StatusException {		
		try {
			ErrorCounts errors = new ErrorCounts( this, AlignIRApp.getProject().getItems());
			if( errors.errorCount <= 0) return;
			// For example, errorCount 1 with fileErrorCount 1 passes. errorCount 1 with
			// conflictCount 1 and fileErrorCount 0 falls through and warns with messages6[14].
			if( errors.errorCount == 1 && errors.fileErrorCount == 1) return;
			
			String msg = messages6[6];
			// Multiple file errors take priority over conflicts, and conflicts take priority over
			// the generic text.
			if (errors.fileErrorCount > 1) {
				msg += messages6[9];
			} else if (errors.conflictCount > 0) {
				msg += messages6[14];
			} else {
				msg += messages6[1];
			}
			new WarningDlg(AlignIRApp.getFrame(), messages6[0], msg, 
				0, false, null);
			throw new StatusException();
		} catch (NullPointerException e) {
			System.err.println(messages6[5] + e);
			throw new StatusException();
		}
	}

	@Override
	void performAction2( ActionEvent ae) {
		ConfigSettings settings = AlignIRApp.getSettings();
		// The first true mode wins, so unsaved-task mode takes priority over runner and config
		// mode when several are set.
		if( settings.isUnsavedTaskMode()) {
			UnsavedChangesTask.getInstance2().actionPerformed(ae);
		} else if( settings.isRunnerMode()) {
			RunnerAction.getInstance().actionPerformed(ae);
		} else if( settings.isConfigMode()) {
			ConfigAction.getInstance().actionPerformed(ae);
		} else if( AlignIRApp.getProject().hasMultipleItems()) {
			runAnalysis();
		} else {
			showMessage( messages6[12], messages6[13]);
		}			
	}
	
	@Override
	protected SettingsDialog createDialog() {
		return new OptionsDialogPanel(AlignIRApp.getFrame());
	}

	private static final String[] messages6;

	// decodes the message table in two blocks, each with its own key
	static {
		String[] msgs = new String[15];
		int iidx = 0;
		String s = "";
		int length = s.length();
		int len = 17;
		int key = 26;
		int index = -1;
		if (length > 0) while (true) {
			index++;
			msgs[iidx++] = decode(key, toChars(s.substring(index, index + len)));
			// After a segment, the char at the next index gives the next segment's length. The
			// index++ at the loop top then steps past that char.
			if ((index += len) < length) {
				len = s.charAt(index);
				continue;
			}
			// The block using key 3 is the last one, so the loop ends after it.
			if (key == 3) {
				break;
			}
			s = "";
			length = s.length();
			len = 't';
			index = -1;
			key = 3;
		}
		messages6 = msgs;
		instance = new AlignmentPreflight();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, where the mask cycles by i % 7. For example, with key 26
	 * at position 0 the char is XORed with 26 ^ 6 = 28.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 6;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 6;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 53;
				break;
			default:
				mask = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
