package seq;

/**
 * An editor of an alignment shown as one view per row under a master (consensus) row; its key handler
 * (SelectionKeyListener) moves the caret and the selection through it.
 */
public interface AlignmentEditor {

	Sequence2 getMasterSequence();

	/** The row view that has the keyboard focus. */
	Sequence2 getFocusedView();

	/** What holds the row views (the editor itself may). */
	AlignmentEditor getViewHolder();

	ViewList getViews();

	/** Shows the columns from to to of view as changed, extending the shown range when asked. */
	void updateRange(Sequence2 view, int from, int to, boolean extend);

	void stepColumn(boolean forward);

	void stepRow(boolean up);

	void page(boolean down, boolean extending);

	/** Selects the column of doc again, in the given direction, as the edit of a range selection did. */
	static void buildEdit(Sequence doc, int column, boolean forward) {
		Sequence2 alignment = doc instanceof Sequence2 ? (Sequence2) doc : doc.getParent();
		RangeEditor.selectRange(doc, alignment, column, column, forward);
	}
}
