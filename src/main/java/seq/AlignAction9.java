/*
 * Toggles the inverted flag of the project's selected sequences, after a preference check and a
 * confirmation dialog, then records an undo edit and reports the result in the status bar.
 * performAlign builds a SessionUndoEdit from the selection, hands the same list to alignSequences
 * and then registers the edit. A single shared instance is built in the static initializer once
 * the label table is filled, because the constructor reads that table.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class AlignAction9 extends BaseAction {
	private final String name;
	private static AlignAction9 instance;

	private AlignAction9() {
		super(ActionIds.ALIGN);
		name = labels[5];
	}

	@Override
	protected void performAlign(final ActionEvent e) {
		String milestoneForContext = AbstractProcessAction.getContextName();
		try {
			ItemList itemList = AlignIRApp.getProject().getSelectedItems();
			// The undo state is created before alignSequences runs and registered only after it
			// returns, so a throw during alignment skips registration and goes straight to
			// handleException.
			SessionUndoEdit undoState = new SessionUndoEdit(itemList);

			alignSequences(itemList);

			Application.addUndoableEdit(undoState);
			String status = labels[1];
			// With one item the status names it and adds the list description only when a context
			// name is set; with zero or several items only the description follows labels[1].
			if (itemList.size() == 1) {
				status += itemList.get(0).getName();
				if (milestoneForContext != null)
					status += itemList.getDescription();
			} else {
				status += itemList.getDescription();
			}

			Application.getStatusMessageInterface().showMessage(status);        

		} catch (Throwable t) {
			AlignIRApp.handleException(t);
		}
	}

	public void alignSequences(ItemList itemList) {
		String milestoneForContext = AbstractProcessAction.getContextName();
		// This is evaluated once before the loop, so the confirmation dialog appears at most once
		// per call and its answer applies to every item.
		final boolean alignable = canAlign();
		for (int i = 0; i < itemList.size(); i++) {
			Sequence2 s2 = (Sequence2) itemList.get(i);
			// Group entries get refreshState; without a context name they are then skipped,
			// otherwise they fall through and are deselected and toggled like other items.
			if (ItemList.isGroup(s2)) {
				Sequence2 alignableSource = s2;
				refreshState(alignableSource);
				if (milestoneForContext == null)
					continue;
			}
			s2.setSelected(false);
			if (alignable) {
				s2.setInverted(!s2.isInverted());
				String statusMessage = labels[0] + s2.getName() + labels[7];
				AlignIRApp.getStatusMessageInterface().showMessage(statusMessage);
			}
			s2.fireChange(2);
			// With a context name set, only the first item that reaches this point is processed.
			if (milestoneForContext != null)
				break;
		}
	}

	private boolean canAlign() {
		String choice = AlignIRApp.getPreferences().getProperty(labels[5], labels[6]);
		// Alignment is enabled only when the stored preference, trimmed and compared ignoring
		// case, equals labels[3]; a non-empty project then still needs the user's confirmation.
		boolean alignable = choice != null & (choice.trim()).equalsIgnoreCase(labels[3]);    
		if (alignable) {
			final Project2 project = AlignIRApp.getProject();
			if (project != null && !project.isEmpty())
				return confirmAlignment(project.getItemCount());
		}
		return false;
	}

	private boolean confirmAlignment(final int count) {
		final boolean multiple = count > 1;
		// The count appears only for several items: a count of 3 inserts "3 " between labels[8]
		// and labels[2], while a count of 1 inserts nothing.
		final String DEFAULT_CONFIRMATION = labels[8] + (multiple ? "" + count + " " : "") + labels[2] + (multiple ? "" : "") + labels[9];
		final WarningDlg dialog = new WarningDlg(AlignIRApp.getMainFrame(), labels[4], DEFAULT_CONFIRMATION, 0, true);
		return dialog.isOk();
	}

	private void refreshState(Sequence2 ruler) {
		// Notification is off while selecting, so setSelected raises no event of its own, and a
		// single fireChange(32) announces the change afterwards; inactive items are left
		// untouched.
		if (ruler.isActive()) {
			ruler.setNotifying(false);
			ruler.setSelected(true);
			ruler.setNotifying(true);
			ruler.fireChange(32);
		}
	}

	public static AlignAction9 getInstance() { return instance; }

	private final static String[] labels;
	// decodes the string table (two segments with different keys), then creates the shared instance
	static {
		String[] temp = new String[10];
		int i = "".length();
		String str = "";
		int n = "".length();
		int m = 8;
		int k = -1;
		if (n > 0) outer: while (true) {
			int key = 36;
			k++;
			String str2 = str.substring(k, k + m);
			int s = -1;
			while (true) {
				String decoded = decodeString(key, toCharsForDecode(str2));
				switch (s) {
				case 0:
					temp[i++] = decoded;
					if ((k += m) < n) {
						m = str.charAt(k);
						break;
					}
					break outer;
				default:
					temp[i++] = decoded;
					if ((k += m) < n) {
						m = str.charAt(k);
						continue outer;
					}
					str = "";
					n = "".length();
					m = 117;
					k = -1;
					break;
				}
				key = 120;
				k++;
				str2 = str.substring(k, k + m);
				s = 0;
			}
		}
		// labels must be assigned before the constructor runs, since the constructor reads
		// labels[5].
		labels = temp;
		instance = new AlignAction9();
	}
	
	private static char[] toCharsForDecode(String s) {
		char[] c = s.toCharArray();
		// single-character entries get an extra XOR
		if (c.length < 2)
			c[0] ^= 0x69;
		return c;
	}
	private static String decodeString(final int i, final char[] data) {
		for (int j = 0, k = data.length; k > j; j++) {
			// Each char is XORed with a mask chosen by its index modulo 7 and then with the key;
			// for example, index 8 uses 0x75 ^ key.
			data[j] ^= ((j % 7 == 0) ? 0x3 :
					(j % 7 == 1) ? 0x75 :
						(j % 7 == 2) ? 0x72 :
							(j % 7 == 3) ? 0x13 :
								(j % 7 == 4) ? 0x2e :
									(j % 7 == 5) ? 0x2a :
                   						0x69) ^ i;
		}
		return new String(data).intern();
	}

}
