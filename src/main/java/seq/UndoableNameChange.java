/*
 * Records a rename of a sequence so it can be undone and redone: undo writes the old name back to
 * the owner and redo writes the new one, each before handing over to the base class. The
 * presentation name starts as labels[1] and is replaced only for Sequence2 owners, depending on
 * whether they are active and on the flag read from BaseUndoableEdit.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that switches a sequence between an old and a new name.
 */
public class UndoableNameChange extends BaseUndoableEdit {

    private Sequence owner;
    private String undoName;
    private String redoName;
    private static final String[] labels;

	static {
		String[] decoded = new String[3];
		int strIndex = 0;
		String enc = "";
		int enclen = enc.length();
		int partLen = 13;
		int pos = -1;
		if (enclen > 0) while (true) {
			pos++;
			decoded[strIndex++] = decodeString(0x31, decodeChars(enc.substring(pos, pos + partLen)));
			if ((pos += partLen) >= enclen) {
				break;
			}
			partLen = enc.charAt(pos);
		}
		labels = decoded;
	}

    public UndoableNameChange(Sequence p_sequence, String p_undoName, String p_redoName) {
        super(labels[1]);
        String flag = BaseUndoableEdit.getFlag();
        undoable = true;
        redoable = true;
        
        owner = p_sequence;
        undoName = p_undoName;
        redoName = p_redoName;
// Examples: an active owner with a null flag gets labels[0]. An active owner with any non-null
// flag gets labels[2], and so does an inactive owner. Any owner that is not a Sequence2 keeps
// labels[1].
if (owner instanceof Sequence2) {
    if (((Sequence2) owner).isActive()) {
        setPresentationName(labels[0]);
        if (flag != null) {
            setPresentationName(labels[2]);
        }
    } else {
        setPresentationName(labels[2]);
    }
}
    }

    @Override
    public void undo() throws CannotUndoException {
        // The rename happens before super.undo(), so if the base class throws CannotUndoException,
        // the owner already carries undoName.
        owner.setName(undoName);
        super.undo();
    }

    @Override
    public void redo() throws CannotRedoException {
        owner.setName(redoName);
        super.redo();
    }

    private static char[] decodeChars(String encodedStr) {
        char[] chars = encodedStr.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int keyMod = i % 7;
            int mask = 0;
            switch (keyMod) {
                case 0: mask = 0x33; break;
                case 1: mask = 0x60; break;
                case 2: mask = 0x49; break;
                case 3: mask = 0x21; break;
                case 4: mask = 0x6b; break;
                case 5: mask = 0x14; break;
                case 6: mask = 0x10; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
