/*
 * Records a sequence's start offset at creation and an index passed by the caller, and replays one
 * or the other through the shared SequenceEditAction instance. Undo shifts the sequence offset by
 * the recorded start offset, creates an edit back to that start, refreshes, and then passes the
 * current selection bounds back in. Redo only creates an edit to the recorded index. Both the
 * undoable and redoable flags are set true at construction.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableIndexEdit extends BaseUndoableEdit {

   private Sequence editor;

   private int startOffset;
   private int endOffset;
   private static final String presentationName = decode(100, toFixedChars(""));


   public UndoableIndexEdit(Sequence seq, int oldIndex) {
      super(presentationName);
      redoable = true;
      undoable = true;
      editor = seq;
      // Captured at construction, so later changes to the sequence do not change what undo uses.
      startOffset = seq.getStartOffset();
      endOffset = oldIndex;

   }


   @Override
   public void undo() throws CannotUndoException {
      int diff = editor.getOffset();
      // The new offset is the current offset plus the recorded start. For example, a current
      // offset of 3 and a recorded start of 10 give 13.
      editor.setOffset(startOffset + diff);
      SequenceEditAction.getInstance().createEdit(editor, startOffset);
      editor.refresh();
      editor.setSelection(editor.getSelectionStart(), editor.getSelectionEnd());
   }


   @Override
   public void redo() throws CannotRedoException {
      // Redo does not change the offset or refresh the sequence; it relies on createEdit alone.
      SequenceEditAction.getInstance().createEdit(editor, endOffset);
   }


   private static char[] toFixedChars(String str) {
      char chars[] = str.toCharArray();
      // Only a one-character array gets this extra XOR before decode. Other lengths pass through
      // unchanged.
      if (chars.length == 1) {
         chars[0] ^= 33;
      }
      return chars;
   }

   // Reverses the XOR masking applied to stored string constants.
   private static String decode(int key, char string[]) {
      char ret[] = string;
      int mask = key;
      for (int i = 0; i < ret.length; i++) {
         int salt;
         switch (i % 7) {
            case 0:
               salt = 16;
               break;
            case 1:
               salt = 37;
               break;
            case 2:
               salt = 90;
               break;
            case 3:
               salt = 24;
               break;
            case 4:
               salt = 82;
               break;
            case 5:
               salt = 46;
               break;
            default:
               salt = 33;
         }
         ret[i] ^= mask ^ salt;
      }
      return new String(string).intern();
   }

}
