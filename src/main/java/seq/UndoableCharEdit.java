/*
 * Records one base change in a Sequence2 so the undo framework can reverse and replay it. Undo
 * writes the old character at the position and redo writes the new one, and each then fires a
 * change event.
 */
package seq;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The change of one base of a sequence by the sequence editor, undoably; when the edit removed its edit
 * feature from the sequence, undoing it puts the feature back.
 */
public class UndoableCharEdit extends AbstractUndoableEdit {
    private final Sequence2 sequence;
    private final int position;
    private final char oldChar;
    private final char newChar;
    private final SequenceFeature edit;
    private final String editType;
    private final boolean removed;

    public UndoableCharEdit(Sequence2 sequence, int position, char oldChar, char newChar, SequenceFeature edit,
            String editType) {
        // Without the flag, undo and redo never touch the edit feature.
        this(sequence, position, oldChar, newChar, edit, editType, false);
    }

    public UndoableCharEdit(Sequence2 sequence, int position, char oldChar, char newChar, SequenceFeature edit,
            String editType, boolean removed) {
        this.sequence = sequence;
        this.position = position;
        this.oldChar = oldChar;
        this.newChar = newChar;
        this.edit = edit;
        this.editType = editType;
        this.removed = removed;
    }

    @Override
    public void undo() throws CannotUndoException {
        // super.undo throws CannotUndoException when the edit cannot be undone, before the
        // sequence is changed.
        super.undo();
        sequence.setCharAt(position, oldChar);
        // The feature goes back only if it was taken away when the edit was made; redo takes it
        // away again.
        if (removed && edit != null)
            sequence.getFeatures().addFeature(edit);
        sequence.fireChange(3);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        sequence.setCharAt(position, newChar);
        if (removed && edit != null)
            sequence.getFeatures().removeFeature(edit);
        sequence.fireChange(3);
    }

    @Override
    public String getPresentationName() {
        return editType;
    }
}
