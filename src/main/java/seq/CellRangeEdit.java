/*
 * An undoable edit over a Sequence that either shifts its position by length or replays a range
 * edit through an AbstractEditAction, restoring saved per-cell FormatOptions on undo. Three
 * constructors pick the mode: a pure position shift, a range edit with saved cells and a merge
 * flag, or a range edit with a collapse flag. Document changes are wrapped in beginBatch and
 * endBatch, and the action's range is reset to 1 in finally blocks, so the action is left at range
 * 1 even when applying fails.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CellRangeEdit extends AbstractEdit {
    
    private Sequence document;
    private boolean insertMode;
    /**
     * When false, undo skips the action and the cell restore and only selects the edited range.
     */
    private boolean mergeWithPrevious;
    private boolean rangeOnly;
    private boolean trackOffset;
    private boolean collapseMode;
    private int startPos;
    private int endPos;
    private int length;
    /**
     * Saved formats indexed from startPos; a null entry leaves that position untouched on undo.
     */
    private FormatOptions[] cells;
	private static final String scrambledName = decodeString(40, scramble(""));

    public CellRangeEdit(Sequence document, boolean insertMode, int startPos, int endPos,
            boolean mergeWithPrevious, FormatOptions[] cells, int length, boolean offset) {
        super(scrambledName);
		redoable = true;
		undoable = true;
        this.document = document;
        this.insertMode = insertMode;
        this.mergeWithPrevious = mergeWithPrevious;
        this.trackOffset = offset;
        this.startPos = startPos;
        this.endPos = endPos;
        this.cells = cells;
        this.length = length;
        rangeOnly = false;
    }

    /**
     * Position-shift mode: only document and length are kept, and undo moves the position back by
     * length while redo moves it forward by length.
     */
    public CellRangeEdit(Sequence document, int length) {
        super(scrambledName);
		redoable = true;
		undoable = true;
        this.document = document;
        this.length = length;
        rangeOnly = true;
    }

    /**
     * Collapse mode keeps no saved cells, so undo restores no formats here.
     */
    public CellRangeEdit(Sequence document, boolean insertMode, int firstIndex,  int lastIndex,
            int length, boolean collapse) {
        super(scrambledName);
		redoable = true;
		undoable = true;
        this.document = document;
        this.length = length;
        startPos  = firstIndex;
        endPos = lastIndex;
        collapseMode = collapse;
        this.insertMode = insertMode;
        rangeOnly = false;
    }
    
    @Override
    public void undo() throws CannotUndoException {
		String tag = AbstractEdit.editTag();
        if (rangeOnly) {
            try {
                document.beginBatch();
                int pos = document.getPosition();
                document.setPosition(pos - length);
            } finally {
                document.endBatch();
            }
            if (tag == null) return;
        }
		if (mergeWithPrevious) {
			AbstractEditAction action;
			if (insertMode) {
				action = UnitInstance.getInstance();
				if (tag != null) {
					action = SecondaryAction.getInstance();
				}
			} else {
				action = SecondaryAction.getInstance();
			}
			try {
				// The distance between the two ends is used whichever end is larger; for example,
				// startPos 4 and endPos 10 give 6.
				int range = Math.abs(endPos - startPos);
				action.setRange(range);
				// Runs from endPos with the insert flag inverted so that it reverses what redo
				// applied.
				action.applyToTrack(document, !insertMode, endPos, length, null);
                if (cells != null) {
                    document.beginBatch();
					GappedSequence gaps = document.getGaps();
					try {
						for (int i = 0; i < cells.length; i++) {
							// Cell i of the saved array belongs to position startPos + i.
							int pos = startPos + i;
							if (tag != null) break;
							if (cells[i] != null) {
								restoreCell(pos, cells[i], gaps);
							}
						}
					} 
					finally {
						document.endBatch();
					}
				}
            } finally {
                action.setRange(1);
            }
            if (tag == null) return;
		}
        // Selects length cells starting at endPos; endPos 10 with length 3 selects 10 through 12.
        document.selectRange(endPos, endPos + length - 1);
    }

	/**
	 * Symbol, size and enabled state go back onto the document, while index and visibility go onto
	 * its gap structure.
	 */
	private void restoreCell(int pos, FormatOptions format, GappedSequence gaps) {
		document.setSymbol(pos, format.getSymbol());
		document.setSize(pos, format.getSize());
		document.setEnabled(pos, format.isEnabled());
		gaps.setIndex(pos, format.getIndex());
		gaps.setVisible(pos, format.isVisible());
	}

    @Override
    public void redo() throws CannotRedoException {
		String tag = AbstractEdit.editTag();
        AbstractEditAction action;
        if (insertMode) {
            action = SecondaryAction.getInstance();
            if (tag != null) {
                action = UnitInstance.getInstance();
            }
        } else {
            action = UnitInstance.getInstance();
        }
		// Group documents are finished through finishSectionEdit, which also receives the collapse
		// flag and endPos.
		if (ItemList.isGroup(document)) {
			Sequence2 source = (Sequence2)document;
			action.finishSectionEdit(source, null, startPos, length,
                    insertMode, collapseMode, endPos);
			if (tag == null) return;
		}
        if (rangeOnly) {
            try {
				document.beginBatch();
				int pos = document.getPosition();
				document.setPosition(pos + length);    
            } finally {
				document.endBatch();
			} 
            if (tag == null) return;
        }
        try {
            // When removing with trackOffset, length is subtracted; ends 4 and 10 with length 2
            // give a range of 4.
            int factor = Math.abs(endPos - startPos);
            if (!insertMode && trackOffset) {
                factor -= length;
            }
            action.setRange(factor);
            action.applyToTrack(document, insertMode, startPos, length, null);
        } finally {
            action.setRange(1);
        }
    }

	private static char[] scramble(String string) {
		char[] x = string.toCharArray();
		if (x.length == 1) x[0] ^= 0x5e;
		return x;
	}

	private static String decodeString(int seed, char[] x) {
		int max = x.length;
		for (int i=0; max > i; i++) {
			char c = x[i];
			int key;
			switch (i % 7) {
				case 0: key = 0x5e ; break;
				case 1: key = 0x24 ; break;
				case 2: key = 0x4c ; break;
				case 3: key = 0x45 ; break;
				case 4: key = 0x33 ; break;
				case 5: key = 0x4c ; break;
				default : key = 0x5e ; break;
			}
			x[i] = (char) (c ^ (seed ^ key));
		} 
		return new String(x).intern();
	}
}
