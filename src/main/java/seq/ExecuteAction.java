/*
 * Menu action that prepends to the note of the single feature overlapping a sequence's selection,
 * after recording an undoable edit. acceptTarget filters the sequence's features by type and by
 * overlap and stores them in currentHelper, which performAction later reads. acceptTarget returns
 * true only when exactly one feature overlaps. Otherwise performAction shows a message that
 * includes the count. Message text comes from strings decoded in the static block.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class ExecuteAction extends SelectionAction2 {

	private static final String[] strings;

	private static ExecuteAction instance;

	static {
		// raw holds length-prefixed chunks: the initial ch is the first chunk's length, and after
		// each chunk the char at nextOff gives the next length, which nextOff++ then skips. With
		// ch 3, a chunk spans 0 to 3, its successor's length sits at 3 and its text starts at 4.
		final String[] tmp = new String[6];
		int offset = 0;
		String raw = "";
		int rawLen = "".length();
		char ch = '\u0017';
		int nextOff = -1;
		if (rawLen > 0) outer:
		while (true) {
			int key = 106;
			nextOff++;
			String chunk = raw.substring(nextOff, nextOff + ch);
			int stage = -1;
			while (true) {
				String decoded = decode(key, toChars(chunk));
				tmp[offset++] = decoded;
				if (stage == 0) {
					if ((nextOff += ch) < rawLen) {
						ch = raw.charAt(nextOff);
					} else {
						break outer;
					}
				} else {
					if ((nextOff += ch) < rawLen) {
						ch = raw.charAt(nextOff);
						continue outer;
					}
					// the first block is done, switch to the second one
					raw = "";
					rawLen = "".length();
					ch = '(';
					nextOff = -1;
				}
				// Chunks from the second raw block are decoded with key 73 instead of 106.
				key = 73;
				nextOff++;
				chunk = raw.substring(nextOff, nextOff + ch);
				stage = 0;
			}
		}
		strings = tmp;
		instance = new ExecuteAction();
	}

	private ExecuteAction() {
		super(ActionIds.EXECUTE);
		setEnabled(false);
	}

	@Override
	protected boolean acceptOwner(final Project2 owner) {
		return ((owner.hasSequences() || owner.hasAlignment()) || owner.hasFeatures());
	}

	@Override
	protected boolean acceptItem(final Sequence2 item) {
		return acceptTarget((Sequence) item);
	}

	@Override
	protected boolean acceptTarget(final Sequence sequence) {
		boolean result = false;
		if (sequence.hasSelection()) {
			FeatureList list = collectMatches(sequence);
			if (list.count() > 0) {
				// Keeps only the features that overlap the selection range, and the target is
				// accepted only if exactly one of them remains.
				super.currentHelper = list.overlapping(sequence.getSelectionStart(), sequence.getSelectionEnd());
				if (super.currentHelper.count() == 1) {
					result = true;
				}
			}
		}

		return result;
	}

	private FeatureList collectMatches(final Sequence sequence) {
		String contextName = RegionListTable.getContextMode();
		FeatureList source = sequence.getFeatures();
		FeatureList result = new FeatureList();
		// Three type keys taken from strings are excluded, and when a context mode is set only the
		// first key is examined.
		String[] keys = StringTables.filteredKeys();
		for (int i = 0; i < keys.length; i++) {
			String k = keys[i];
			if (!k.equals(strings[1]) &&
				!k.equals(strings[3]) &&
				!k.equals(strings[2])) {
				result.addAllFeatures(source.ofType(k));
			}
			if (contextName != null) {
				break;
			}
		}

		return result;
	}

	@Override
	protected void performAction(final ActionEvent event) {
		String contextName = RegionListTable.getContextMode();
		try {
			if (super.currentHelper != null) {
				if (super.currentHelper.count() == 1) {
					SequenceFeature feature = super.currentHelper.featureAt(0);
					// The feature list is cloned before prependToNote so that the undo command
					// holds the earlier state.
					FeatureList before = (FeatureList) super.currentTarget.getFeatures().clone();
					Application.addUndoableEdit(new StyleEditCommand(super.currentTarget, before));
					feature.prependToNote();
					// Listeners are notified with change code 16 after the note is edited.
					super.currentTarget.fireChanged(16);
					if (contextName == null) {
						return;
					}
				}

				// Reached when the helper holds some number of features other than one; the
				// message puts the count between two decoded strings.
				StringBuilder sb = new StringBuilder();
				sb.append(strings[0]);
				sb.append(super.currentHelper.count());
				sb.append(strings[5]);
				AlignIRApp.showMessage(sb.toString());
				if (contextName == null) {
					return;
				}
			}
			AlignIRApp.showMessage(strings[4]);
		} catch (Throwable e) {
			// Any failure goes to reportError instead of being thrown out of performAction.
			AlignIRApp.reportError(e);
		}
	}

	public static ExecuteAction getInstance() {
		return instance;
	}

	private static char[] toChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 4;
		}
		return chars;
	}

	// XOR-decodes an embedded string
	private static String decode(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 68;
				break;
			case 2:
				mask = 18;
				break;
			case 3:
				mask = 127;
				break;
			case 4:
				mask = 112;
				break;
			case 5:
				mask = 44;
				break;
			default:
				mask = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
