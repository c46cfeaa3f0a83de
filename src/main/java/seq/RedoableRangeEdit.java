package seq;

import javax.swing.undo.CannotRedoException;

/**
 An edit on a sequence range that is rebuilt on redo.
 **/
public class RedoableRangeEdit extends RangeEdit {
	private boolean forward;
	private int column;

	public RedoableRangeEdit(Sequence s, int edit, int start, boolean forward) {
		super(s, edit, start);

		// Remember the initial column.
		column = s.getColumn();

		this.forward = forward;
	}

	/**
	 Redo by rebuilding the edit from the stored column.
	 @throws CannotRedoException if unable to redo.
	 **/
	@Override
	public void redo() throws CannotRedoException {
		// Rebuild the edit instead of calling super.redo().
		AlignmentEditor.buildEdit(super.getDocument(), column, forward);
	}
}
