package seq;

import javax.swing.undo.CompoundEdit;

/** The edits of one user action, undone and redone together; the flags tell what kind of change they make. */
class UndoGroup extends CompoundEdit {

	private int changeFlags;

	void setChangeFlags(int flags) {
		changeFlags = flags;
	}
}
