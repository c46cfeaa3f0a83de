/*
 * Moves a selected sequence's origin to its caret as one undoable edit. performAction checks that
 * editing is allowed. createEdit then validates the move through isAlignable, records a CaretEdit
 * and shifts the origin. When the sequence sits in an aligned folder, createEdit also refreshes
 * the affected column range of that folder. The shared instance and the labels table are both set
 * up by the static initializer.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class AlignmentAction extends BaseAction {

	private static AlignmentAction instance;

	/**
	 * Filled by the static initializer: entry 0 is printed by performAction, and entries 1 and 2
	 * are passed to WarningDlg by isAlignable.
	 */
	private static final String labels[];

	public AlignmentAction() {
		super(ActionIds.ALIGNMENT);
	}

	@Override
	protected void performAction(ActionEvent actionevent) {
		String temp = AbstractProcessAction.getContextName();

		try {
			Project2 project = AlignIRApp.getProject();

			// When editing is not allowed, the edit steps are skipped and only labels[0] is
			// printed.
			if (SequenceEditAction.getInstance().canPerform()) {
				Sequence sequence = project.getSelectedSequence();

				if (sequence == null) {
					return;
				}

				int i = sequence.getCaretPosition();
				Sequence2 source = AlignIRApp.getItemTree().getFolderOf(sequence);
				// The compound edit is keyed to the sequence's folder and is registered with the
				// undo history only after end() closes it; a null CaretEdit means the move was
				// refused, so nothing is recorded.
				SequenceCompoundEdit edit = new SequenceCompoundEdit(source, sequence);
				CaretEdit aedit = createEdit(sequence, i);

				if (aedit == null) {
					return;
				}

				edit.addEdit(aedit);
				edit.end();
				Application.addUndoableEdit(edit);

				if (temp == null) {
					return;
				}
			}

			Application.printLine(labels[0]);
		} catch (Throwable throwable) {
			AlignIRApp.handleException(throwable);
		}
	}

	public static AlignmentAction getInstance() {
		return instance;
	}

	/**
	 * Returns null when isAlignable rejects the caret, leaving the sequence untouched.
	 */
	public CaretEdit createEdit(Sequence sequence, int i) {
		CaretEdit aedit = null;
		ItemTree itemtree = AlignIRApp.getItemTree();
		Sequence[] sequences = null;

		if (isAlignable(sequence, i)) {
			Sequence2 source1 = itemtree.getFolderOf(sequence);

			// Only an aligned folder has its other sequences updated; otherwise source1 is nulled
			// so the layout and display steps below are skipped.
			if (source1 != null && source1.isAligned()) {
				sequences = source1.getSequences();
			} else {
				source1 = null;
			}

			int j = sequence.getOrigin();
			sequence.beginUpdate();
			aedit = new CaretEdit(sequence, i);
			int l = sequence.getOffset();
			int i1 = j + l;
			int j1 = i + l;

			// The range runs from the old origin to the new one, both shifted by the offset,
			// smallest first. For example, origin 10, caret 4 and offset 2 give 12 and 6, swapped
			// to 6..12; a folder length of 10 then clamps the end to 9.
			if (j1 < i1) {
				i1 = i + l;
				j1 = j + l;
			}

			sequence.setOrigin(i);

			if (source1 != null) {
				source1.resetLayout();
				int k1 = source1.getLength() - 1;
				if (j1 > k1) {
					j1 = k1;
				}

				SectionUtils.updateRange(source1, sequences, i1, j1);
			}

			sequence.endUpdate();

			if (source1 != null) {
				source1.updateDisplay();
				source1.notifyChange(30);
			}
		}

		return aedit;
	}

	/**
	 * Refuses when the origin is negative or already equals the caret, and shows a warning then
	 * refuses when the caret lies before the sequence's start position.
	 */
	private boolean isAlignable(Sequence sequence, int i) {
		int j = sequence.getOrigin();
		int k = sequence.getStartPosition();
		boolean flag;

		if (j < 0 || i == j) {
			flag = false;
		} else {
			String s = labels[1];
			String s1 = "";

			if (k > i) {
				String s2 = labels[2];
				new WarningDlg(AlignIRApp.getMainFrame(), s, s2, 0, false);
				boolean flag1 = false;
				flag = flag1;
			} else {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * A one-char input is XORed with a fixed constant first; longer inputs pass through unchanged.
	 */
	private static char[] toKeyChars(String s) {
		char ac[] = s.toCharArray();

		if (ac.length < 2) {
			ac[0] ^= 0x6a;
		}

		return ac;
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(int i, char ac[]) {
		// Each char is XORed with one of seven values chosen by its position modulo 7, that value
		// itself XORed with i; the array is overwritten in place and the interned result returned.
		for (int k = 0; k < ac.length; k++) {
			char c = ac[k];
			int j;
			switch (k % 7) {
			case 0: // '\0'
				j = 100;
				break;

			case 1: // '\001'
				j = 10;
				break;

			case 2: // '\002'
				j = 56;
				break;

			case 3: // '\003'
				j = 13;
				break;

			case 4: // '\004'
				j = 74;
				break;

			case 5: // '\005'
				j = 89;
				break;

			default:
				j = 106;
				break;
			}
			ac[k] = (char) (c ^ (j ^ i));
		}

		return (new String(ac)).intern();
	}

	static {
		String as[] = new String[3];
		int i = 0;
		String s = "";
		int j = s.length();
		char c = '5';
		int l = -1;

		// Splits the packed string into pieces: the first has the initial length c, each later
		// length is the char just after the previous piece, and each piece is decoded into the
		// next labels slot.
		if (j > 0) while (true) {
			l++;
			String s1 = decodeString(56, toKeyChars(s.substring(l, l + c)));
			as[i++] = s1;

			if ((l += c) >= j)
				break;

			c = s.charAt(l);
		}

		labels = as;
		// The shared instance is created last, after labels has been assigned.
		instance = new AlignmentAction();
	}
}
