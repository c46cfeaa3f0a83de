/*
 * Records a caret move on a Sequence as an undoable edit: the caret position at construction time
 * is kept for undo and a target position for redo. Both undo and redo work through
 * AlignmentAction's shared instance, which creates a further edit toward the stored position. The
 * constructor reads the current position, so it must run before the caret is moved.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CaretEdit extends BaseUndoableEdit {
	
	private Sequence target;
	/**
	 * Caret position read from the target when the edit is built; undo goes back to it.
	 */
	private int undoPosition;
	private int redoPosition;
	/**
	 * Display name computed once at class load by decode and handed to the base class by the
	 * constructor.
	 */
	private static final String PRESENTATION_NAME= decode(28, toXorChars(""));

	public CaretEdit(Sequence target, int redoPosition) {
		super(PRESENTATION_NAME);
		undoable = true;
		redoable = true;
		this.target=target;
		this.undoPosition = target.getPosition();
		this.redoPosition = redoPosition;
	}

	@Override
	public void undo() throws CannotUndoException {
		int length= target.getLength();
		target.setPosition(undoPosition+length);
		AlignmentAction.getInstance().createEdit(target, undoPosition);
		// Refreshes the sequence, then sets the cursor to its current value so it is applied again
		// after the refresh.
		target.refresh();
		target.setCursor(target.getCursor());
	}
	
	@Override
	public void redo() throws CannotRedoException {
		AlignmentAction.getInstance().createEdit(target, redoPosition);
	}

    /**
     * Only a one-character array is changed, by XOR with a fixed constant; longer arrays are
     * returned as they are.
     */
    private static char[] toXorChars(String s) {
        char[] e = s.toCharArray();
        if (e.length == 1) e[0] ^= 0xB;
        return e;
    }

    /**
     * Each character is XORed with the key combined with one of seven constants, picked by index %
     * 7, so the pattern repeats every seven characters; the result is interned.
     */
    private static String decode(int decryptionKey, char[] array) {
        for (int index = 0, length = array.length; index < length; index++) {
            int c_k = decryptionKey ^ 115;
            switch (index % 7) {
            case 0: c_k = decryptionKey ^ 115;
            break;
            case 1: c_k = decryptionKey ^ 95;
            break;
            case 2: c_k = decryptionKey ^ 44;
            break;
            case 3: c_k = decryptionKey ^ 103;
            break;
            case 4: c_k = decryptionKey ^ 114;
            break;
            case 5: c_k = decryptionKey ^ 67;
            break;
            case 6: c_k = decryptionKey ^ 11;
            break;
            }
            array[index] = (char)(array[index] ^ c_k);
        }
        return new String(array).intern();
    }


}
