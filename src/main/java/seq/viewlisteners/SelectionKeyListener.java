/*
 * Handles keys for whichever sequence view has focus in an AlignmentEditor, turning typed
 * characters, moves, home, end and delete into edits, selection changes or editor row and column
 * steps. Each key entry point first calls refreshSource, so the inherited view field follows the
 * editor's focus. Typing fires the ChangeEvent2 commands left in pendingEdits, but only on a
 * writable master sequence; a read-only view only gets a status message. Range moves pick indices
 * relative to the master sequence and the view's offset, then apply them through
 * AlignmentUtils.alignBlockRange.
 */
package seq.viewlisteners;

import java.awt.event.KeyEvent;

import seq.app.Application;
import seq.ViewList;
import seq.AlignmentEditor;
import seq.ChangeEvent2;
import seq.Sequence2;
import seq.utilities.StatusMessageInterface;
import seq.utilities.AlignmentUtils;

/**
 * This is a key listener which acts on SequenceView, Sequence2, and their
 * derivatives' selections.
 */
public class SelectionKeyListener extends KeyHandler {

	/**
	 * Status texts for typeChar: index 1 is shown for a read-only master sequence, index 0 is
	 * appended to a read-only view's name.
	 */
	private final static String[] messages9;
	static {
		String[] array = new String[2];
		int n = 0;
		String s = "";
		int length = "".length();
		int n2 = 16;
		int j = -1;
		// Each entry is decoded from one segment of the packed string with key 85; the first
		// segment is 16 chars long, and each later length is the char that follows the previous
		// segment.
		if (length > 0) while (true) {
			++j;
			array[n++] = decodeChars(85, charsOf(s.substring(j, j + n2)));
			if ((j += n2) >= length) {
				break;
			}
			n2 = s.charAt(j);
		}
		messages9 = array;
	}

	/**
	 * Every method casts owner to AlignmentEditor, so the owner passed here must stay one.
	 */
	public SelectionKeyListener(AlignmentEditor owner) {
		this.owner = owner;
		root = this;
	}
 
	/**
	 * Called when a character is typed into the view.
	 * 
	 * @param ch
	 *            the char that was typed.
	 */
	@Override
	public void typeChar(final char ch) {
		// Clearing here and again at the end means only commands queued during this keystroke can
		// be fired, and none carry over to the next one.
		pendingEdits.clear();
		refreshSource();
		final String[] strings = ViewMouseAdapter.getStrings();
		int[] ranges = view.getSelectedIndices();
		if ((ranges == null) || (ranges.length == 0))
			return;
		final boolean rangeOfOne = (ranges.length == 1);
		// With exactly one selected index the superclass is switched to extend mode before it
		// handles the char.
		super.setExtendSelection(rangeOfOne);
		// Captured before super.typeChar can change the selection; it anchors the editor update
		// and the caret move below.
		int min = ranges[0];

		super.typeChar(ch);

		boolean isReadOnly = view.isReadOnly();
		Sequence2 msaSeq = ((AlignmentEditor) owner).getMasterSequence();
		boolean isMasterSeq = view == msaSeq;
		StatusMessageInterface messageInterf = Application
				.getStatusMessageInterface();
		if (isReadOnly && isMasterSeq) {
			messageInterf.showMessage(messages9[1], 1);
			if (strings != null) {
				pendingEdits.clear();
				return;
			}
		}
		else if (isReadOnly && !isMasterSeq) {
			messageInterf.showMessage(view.getName()
					+ messages9[0], 1);
			if (strings != null) {
				pendingEdits.clear();
				return;
			}
		}
		else {
			if (!isReadOnly && isMasterSeq) {
				// Only a writable master sequence applies the queued commands.
				removeSelected();
				int toLeftMin = min + 1;
				((AlignmentEditor) owner).updateRange(view, toLeftMin,
						toLeftMin, true);
				// The caret position is made absolute by adding the view offset: min 4 with offset
				// 10 updates the range 5..5 and moves the caret to 15.
				toLeftMin += view.getOffset();
				view.caretMoved(toLeftMin, owner);
			}
		}
	 
		pendingEdits.clear();
	}

	/*
	 * Executes the pending edit commands on their target views.
	 */
	private void removeSelected() {
		final String[] strings = ViewMouseAdapter.getStrings();
		// For three queued commands, the first two are disabled and only the third fires enabled;
		// each fires on the Sequence2 held in its value field.
		final int size = pendingEdits.size();
		for (int i = 0; i < size; i++) {
			final ChangeEvent2 cmd = (ChangeEvent2) pendingEdits
					.elementAt(i);
			// Validation is switched off for all but the last command.
			if (i != size - 1)
				cmd.setEnabled(false);
			final Sequence2 target = ((Sequence2) cmd.value);
			target.fireChange(cmd);
			if (strings == null)
				break;
		}
	}

	/**
	 * When extending, extends the selection and applies it with
	 * ViewUtils.selectRange; otherwise steps the editor one column back.
	 * 
	 * @see KeyHandler#moveToPrevious(boolean)
	 * 
	 */
	@Override
	protected void moveToPrevious(boolean extendSelection) {
		final String[] strings = ViewMouseAdapter.getStrings();
		if (extendSelection) {
			super.moveToPrevious(extendSelection);
			if (view instanceof Sequence2) {
				int from, to, min;

				from = view.getSelectionStart();
				to = view.getSelectionEnd();
				min = view.getCaretPosition();
				// min is reused as a direction flag: a caret at the selection start means the
				// selection grows leftward, and true is passed on.
				min = (min == from) ? 1 : -1;

				// Reapplies the extended range to the view against itself, keeping source and
				// target indices equal.
				AlignmentUtils.alignBlockRange(view, view, from, to, from, to, (min > 0));
			} else
				return;
			if (strings != null)
				return;
		}
		((AlignmentEditor) owner).stepColumn(false);
	}

	/**
	 * When extending, extends the selection and applies it with
	 * ViewUtils.selectRange; otherwise steps the editor one column forward.
	 * 
	 * @see KeyHandler#moveToNext(boolean)
	 * 
	 */
	@Override
	protected void moveToNext(boolean extendSelection) {
		final String[] strings = ViewMouseAdapter.getStrings();
		if (extendSelection) {
			super.moveToNext(extendSelection);
			if (view instanceof Sequence2) {
				int from, to, min;
				from = view.getSelectionStart();
				to = view.getSelectionEnd();
				min = view.getCaretPosition();
				min = (min == from) ? 1 : -1;
				AlignmentUtils.alignBlockRange(view, view, from, to, from, to, (min > 0));
			} else
				return;
			if (strings != null)
				return;
		}
		((AlignmentEditor) owner).stepColumn(true);
	}

	/*
	 * These methods delegate to the owning AlignmentEditor.
	 */
	@Override
	protected void moveUp(boolean extendSelection) {
		((AlignmentEditor) owner).stepRow(true);
	}

	/**
	 * pageUp steps one row with false, the reverse of moveUp's true.
	 */
	@Override
	protected void pageUp(boolean extendSelection) {
		((AlignmentEditor) owner).stepRow(false);
	}

	@Override
	protected void pageDown(boolean extending) {
		((AlignmentEditor) owner).page(true, extending);
	}

	@Override
	protected void moveHome(boolean extending) {
		((AlignmentEditor) owner).page(false, extending);
	}

	@Override
	protected void selectAllRange(boolean extendSelection) {
		final String[] strings = ViewMouseAdapter.getStrings();
		refreshSource();
		// Select-all extends backward on the master sequence and forward on other views, then
		// falls through to selectRest.
		Sequence2 seq = ((AlignmentEditor) owner).getMasterSequence();
		boolean isMasterSeq = view == seq;
		if (extendSelection && isMasterSeq) {
			extendBackward(seq);
			if (strings != null)
				return;
		}
		if (extendSelection && !isMasterSeq) {
			extendForward(seq);
			if (strings != null)
				return;
		}
		selectRest(seq);
	}

	private void selectRest(Sequence2 mz) {
		final int len = mz.getLength();
		final String[] strings = ViewMouseAdapter.getStrings();
		final int max = view.getLength();
		// selectRest example: master length 100, view length 30, offset 80 gives check 109, not
		// below 100, so tgtIdx is 19 and selNext 99, the last index both share.
		int selNext = offsetOf(mz, view);
		int tgtIdx, check = max + selNext - 1;
		if (check < len) {
			tgtIdx = max - 1;
			if (strings == null)
				tgtIdx = len - 1 - selNext;
		} else
			tgtIdx = len - 1 - selNext;
		selNext += tgtIdx;
		AlignmentUtils.alignBlockRange(mz, view, selNext, selNext, tgtIdx, tgtIdx,
				false);
	}

	// Selects up to the last aligned index, then extends every view's
	// selection to its end.
	private void extendBackward(Sequence2 seq) {
		final int savedFrom = seq.getSelectionStart();
		// Last aligned index of the master; the master's selection is stretched from its current
		// start up to it.
		int top = seq.getAlignedLength() - 1;

		AlignmentUtils.alignBlockRange(seq, seq, savedFrom, top, savedFrom, top,
				(-1 > 0));
		seq.getCaretPosition();
		final ViewList views = ((AlignmentEditor) owner).getViewHolder()
				.getViews();
		int nviews = views.getViewCount(), i = 0;
		final String[] strings = ViewMouseAdapter.getStrings();
		while (i < nviews) {
			final Sequence2 view = views.getView(i);
			// Each view is then selected from its selection end to its last index, skipped when
			// that end is already at or past the last index.
			int low = view.getSelectionEnd();
			int high = view.getLength() - 1;
			if (strings == null)
				return;
			if (low < high) {
				view.beginUpdate();
				view.select(low, high);
				view.endUpdate();
			}
			i++;
			if (strings == null)
				break;
		}
		// Scrolls the master to the new end, made absolute by its offset.
		seq.scrollToOffset(top + seq.getOffset());
	}

	// Extends the selection towards the end, limited by the aligned length.
	private void extendForward(Sequence2 seq) {
		final int maxVal = seq.getAlignedLength();
		final String[] strings = ViewMouseAdapter.getStrings();
		int curTop = view.getLength() - 1;
		int selTop = view.getOffset();
		// Example: aligned length 50, view length 20, offset 40 gives cmp 59, above 50, so tgtTop
		// becomes 9 and master 40+start..49 is aligned against view start..19.
		int cmp = selTop + curTop;
		int tgtTop;
		if (cmp <= maxVal) {
			tgtTop = curTop;
			if (strings == null)
				tgtTop = maxVal - 1 - selTop;
		} else
			tgtTop = maxVal - 1 - selTop;
		int rightMost = view.getSelectionStart();
		AlignmentUtils.alignBlockRange(seq, view, rightMost + selTop, tgtTop + selTop,
				rightMost, curTop, false);
	}

	@Override
	protected void moveEnd(final boolean extending) {
		refreshSource();
		final Sequence2 seq = ((AlignmentEditor) owner).getMasterSequence();
		final String[] biggerBuffer = ViewMouseAdapter.getStrings();
		boolean valu = (view == seq);
		// End mirrors select-all: the master extends, other views shrink, otherwise the current
		// position is selected.
		if (extending && valu) {
			extendSelection();
			if (biggerBuffer != null)
				return;
		}
		if (extending && !valu) {
			shrinkSelection();
			if (biggerBuffer != null)
				return;
		}
		selectCurrent();
	}

	/**
	 * The master's own indices are already absolute, so it has offset 0 against itself.
	 */
	private int offsetOf(Sequence2 refView, Sequence2 view) {
		if (view == refView)
			return 0;
		return view.getOffset();
	}

	private void selectCurrent() {
		final Sequence2 seq = ((AlignmentEditor) owner).getMasterSequence();
		int start = offsetOf(seq, view);
		int downAdjust = 0;
		// A negative offset is cancelled: offset -3 gives downAdjust 3, so master index 0 pairs
		// with view index 3.
		if (start < 0)
			downAdjust = start * -1;
		start += downAdjust;
		AlignmentUtils.alignBlockRange(seq, view, start, start, downAdjust, downAdjust,
				(1 != 0));
	}

	// Selects from the view's start to its selection end, then selects from
	// 0 to the selection start in every view.
	private void extendSelection() {
		final Sequence2 seq = ((AlignmentEditor) owner).getMasterSequence();
		final String[] biggerBuffer = ViewMouseAdapter.getStrings();
		int start = offsetOf(seq, view);
		int downAdjust = 0;
		if (start < 0) {
			downAdjust = start * -1;
		}
		int curMax = view.getSelectionEnd();
		// Selects from the first view index that exists in the master up to the current selection
		// end.
		AlignmentUtils.alignBlockRange(seq, view, downAdjust + start, curMax + start, downAdjust, curMax,
				(1 != 0));
		final ViewList viewArray = ((AlignmentEditor) owner).getViewHolder()
				.getViews();
		final int lim = viewArray.getViewCount();
		int i = 0;
		while (i < lim) {
			final Sequence2 v = viewArray.getView(i);
			// Each view is then selected from index 0 to its selection start, skipped when that
			// start is 0.
			final int bnd = v.getSelectionStart();
			int left = 0;
			if (biggerBuffer == null)
				return;
			if (left < bnd) {
				v.beginUpdate();
				v.select(left, bnd);
				v.endUpdate();
			}
			i++;
			if (biggerBuffer == null)
				break;
		}
		seq.scrollToOffset(seq.getOffset());
	}

	// Selects from the view's start to its selection end.
	private void shrinkSelection() {
		final Sequence2 seq = ((AlignmentEditor) owner).getMasterSequence();
		int start = offsetOf(seq, view);
		int downAdjust = 0;
		if (start < 0)
			downAdjust = start * -1;
		int curMax = view.getSelectionEnd();
		// Like extendSelection, but the view range always starts at 0 and other views are left
		// alone.
		AlignmentUtils.alignBlockRange(seq, view, downAdjust + start, curMax + start, 0, curMax, (1 != 0));
	}

	@Override
	protected void handleDeleteKey(final int n) {
		refreshSource();
		super.handleDeleteKey(n);
	}

	/**
	 * Keeps view on the editor's focused view; each key entry point calls this before reading
	 * view.
	 */
	private void refreshSource() {
		view = ((AlignmentEditor) owner).getFocusedView();
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		refreshSource();
		super.keyPressed(evt);
	}
 
	private static char[] charsOf(String s) {
		char[] cs = s.toCharArray();
		// A segment of one char gets an extra XOR with 0x50 before the masks.
		if (cs.length < 2)
			cs[0] ^= 0x50;
		return cs;
	}
 
	/**
	 * XORs each char with the key XORed with a mask cycling over seven positions, and interns the
	 * result.
	 */
	private static String decodeChars(int key, char[] cs) {
		int n = cs.length;
		for (int j = 0; j < n; j++) {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 73;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 120;
				break;
			case 4:
				mask = 29;
				break;
			case 5:
				mask = 6;
				break;
			default:
				mask = 80;
				break;
			}
			cs[j] = (char) (cs[j] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}
