/*
 * Singleton Swing action that commits the edit at the active sequence's cursor as one undoable
 * step. performAction takes the active project, wraps the edit RangeEditor builds at the cursor in
 * a SequenceCompoundEdit tied to the sequence and its source, ends it and registers it with the
 * application's undo support. Failures are raised as FormatException and, with any other
 * Throwable, sent to AlignIRApp.handleException. Message texts are built once at class load by a
 * position-keyed XOR routine.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.undo.CompoundEdit;

import seq.app.AlignIRApp;
import seq.app.Application;

public class CommitEditAction extends BaseAction {

	private static CommitEditAction INSTANCE;
	
	private static final String messages[];
	static {
		String msgs[] = new String[2];
		String raw = "";
		int i = 0;
		int len = raw.length();
		int j = -1;
		char t = '=';
		// The first segment's length is the char value of the '=' seeded in t; each later segment
		// is preceded by one char giving its length.
		if (len > 0) do {
			msgs[i++] = decode(':',toChars(raw.substring(++j,j+t)));
			if ((j+=t) >= len) break;
			t=raw.charAt(j);
		} while (true);
		messages = msgs;
	}

	static {
		INSTANCE = new CommitEditAction();
	}

	public CommitEditAction() {
		super(ActionIds.COMMIT_EDIT);
	}

	@Override
	protected void performAction(ActionEvent e) {
		String m = AbstractProcessAction.getContextName();
		try {
			Project2 owner = AlignIRApp.getActiveProject();
			// With no active project, messages[1] is thrown and handled by the catch below.
			if (owner == null) throw new FormatException(messages[1]);
			if (owner.hasActiveSequence()) {
				Sequence sequence = owner.getActiveSequence();
				Sequence2 source = AlignIRApp.getSequenceManager().getSource(sequence);
				SequenceCompoundEdit compound = new SequenceCompoundEdit(source, sequence);
			
				CompoundEdit edits = RangeEditor.buildEdit(sequence, sequence.getCursor(), true);
			
				compound.addEdit(edits);
				// end() must come before registration, since a Swing CompoundEdit cannot be undone
				// while still in progress.
				compound.end();
				Application.addUndoableEdit(compound);
				// Returns normally only when no context name is set; otherwise, and when there is
				// no active sequence, control reaches the messages[0] exception.
				if (m == null) return;
			}
			throw new FormatException(messages[0]);
		} catch (Throwable th) {
			AlignIRApp.handleException(th);
		}
	}

	public static CommitEditAction getInstance() {
		return INSTANCE;
	}
	
	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ '(');
		}
		return chars;
	}
	
	/**
	 * Each char is XORed with key and a base picked by index mod 7; the result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			int base;
			switch (i % 7) {
				case 0:
					base = 0x43;
					break;
				case 1:
					base = 0x5a;
					break;
				case 2:
					base = 0x60;
					break;
				case 3:
					base = 0x50;
					break;
				case 4:
					base = 0x0d;
					break;
				case 5:
					base = 0x63;
					break;
				default:
					base = 0x28;
					break;
			}
			chars[i] = (char) (chars[i] ^ base ^ key);
		}
		return new String(chars).intern();
	}
}
