/*
 * Records a piece of text at an offset in a Sequence buffer as an undoable edit. Redo inserts the
 * text at that offset again. Undo does not delete anything; it selects the range the text covers
 * through RangeEditor. A flag set at construction notes whether the offset was at or past the
 * buffer's end, and undo uses it to move the range start one place left.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableRename extends BaseUndoableEdit {
    private Sequence buffer;
    private Sequence2 cursor;
    private String text;
    private int offset;
    private boolean shifted;
    /**
     * Passed to the superclass as the name of this edit.
     */
    private static final String editName = decodeString(76, toXoredChars(""));

    public UndoableRename(final Sequence buffer, final Sequence2 cursor, final String text,
                          final int offset) {
        super(editName);
        this.shifted = false;
        this.undoable = true;
        this.redoable = true;
        this.buffer = buffer;
        this.cursor = cursor;
        this.text = text;
        this.offset = offset;

        // The check uses the buffer's length at construction: with length 10 and offset 10 the
        // flag is set, and it never changes later.
        if (offset >= buffer.getLength()) {
            shifted = true;
        }
    }

    @Override
    public void redo() throws CannotRedoException {
        // Re-inserts at the stored offset, without checking the buffer's current length.
        buffer.insert(offset, text);
    }

    @Override
    public void undo() throws CannotUndoException {
        try {
            int begin = offset;
            if (shifted) {
                // Example: offset 10 with the flag set gives begin 9.
                begin--;
            }
            // The end is inclusive: offset 4 with text of length 3 gives end 6, and empty text
            // gives end 3, one before begin.
            int end = offset + text.length() - 1;
            RangeEditor.selectRange(buffer, cursor, begin, end, false);
        } catch (CannotUndoException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Returns the same exception unchanged so callers can write throw rethrow(ex).
     */
    private static CannotUndoException rethrow(final CannotUndoException e) {
        return e;
    }

    private static char[] toXoredChars(final String r) {
        final char[] chars = r.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ (char)34);
        }
        return chars;
    }

    private static String decodeString(final int key, final char[] r) {
        int n = 0; char[] str = r; int last = n;
        for (final char[] chars = str; chars.length > n; last = n) {
            final char[] array = chars;
            final int pos = n; array[pos] ^= (char)key;
            final char c = chars[n]; final int current = n; final int mask;
            switch (n % 7) {
                case 0: {
                    mask = 122;
                    break;
                }
                case 1: {
                    mask = 75;
                    break;
                }
                case 2: {
                    mask = 101;
                    break;
                }
                case 3: {
                    mask = 80;
                    break;
                }
                case 4: {
                    mask = 37;
                    break;
                }
                case 5: {
                    mask = 116;
                    break;
                }
                default: {
                    mask = 34;
                    break;
                }
            }
            array[pos] = (char)(c ^ (char)mask);
            ++n;
        }
        return new String(str).intern();
    }
}
