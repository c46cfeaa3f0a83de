/*
 * Writes one character into a view when it is built, and lets an undo manager put back the old
 * character or the new one, leaving an empty selection at that position each time.
 */
package seq;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import seq.viewlisteners.KeyHandler;

/**
 * Typing one character over the residue at the start of a view's selection, undoably.
 */
public class CharacterEdit extends AbstractUndoableEdit {

	private final Sequence2 view;
	private final int position;
	private final char oldChar;
	private final char newChar;

	public CharacterEdit(Sequence2 view, char c, KeyHandler source) {
		this.view = view;
		// The position and old character are read before the write, so undo can restore them.
		this.position = view.getSelectionStart();
		this.oldChar = view.charAt(position);
		this.newChar = c;
		view.setCharAt(position, c);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		view.setCharAt(position, oldChar);
		view.select(position, position);
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		view.setCharAt(position, newChar);
		view.select(position, position);
	}
}
