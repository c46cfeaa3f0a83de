package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Base of the program's undoable edits: a subclass says whether it may be undone and redone, and has a
 * presentation name. Also the flag holder of those edits (null normally).
 */
public abstract class BaseUndoableEdit implements UndoableEdit {

	private static String flag;

	protected boolean undoable;

	protected boolean redoable;

	private String presentationName;

	protected BaseUndoableEdit(String presentationName) {
		this.presentationName = presentationName;
	}

	public static String getFlag() {
		return flag;
	}

	public static void setFlag(String value) {
		flag = value;
	}

	public void undo() throws CannotUndoException {
		if (!canUndo())
			throw new CannotUndoException();
	}

	public void redo() throws CannotRedoException {
		if (!canRedo())
			throw new CannotRedoException();
	}

	public boolean canUndo() {
		return undoable;
	}

	public boolean canRedo() {
		return redoable;
	}

	public void die() {
		undoable = redoable = false;
	}

	public boolean addEdit(UndoableEdit anEdit) {
		return false;
	}

	public boolean replaceEdit(UndoableEdit anEdit) {
		return false;
	}

	public boolean isSignificant() {
		return true;
	}

	public String getPresentationName() {
		return presentationName;
	}

	public void setPresentationName(String presentationName) {
		this.presentationName = presentationName;
	}

	public String getUndoPresentationName() {
		return presentationName;
	}

	public String getRedoPresentationName() {
		return presentationName;
	}
}
