/*
 * Each undo and redo realigns the same item list through the shared AlignAction9 instance, so the
 * two directions do the same work. The edit's label is decoded once at class load by toXorChars
 * and decodeString.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that re-runs the alignment of its item list on undo and redo.
 */
public class SessionUndoEdit extends BaseUndoableEdit {
   private ItemList edit;

   private static final String label = decodeString(81, toXorChars(""));

   public SessionUndoEdit(ItemList edit) {
      super(label);
      this.edit = edit;
      // Both flags are set to true, so the edit can be undone and redone from the start.
      redoable = true;
      undoable = true;
   }

   @Override
   public void undo() throws CannotUndoException {
      // No saved state is restored here; the list is simply aligned again, just as in redo.
      AlignAction9.getInstance().alignSequences(edit);
   }

   @Override
   public void redo() throws CannotRedoException {
      AlignAction9.getInstance().alignSequences(edit);
   }
   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      // Only an input of exactly one char is XORed with 49; any other length passes through
      // unchanged.
      if (chars.length == 1)
         chars[0] ^= 49;
      return chars;
   }

   /**
    * XORs each char in place with magic combined with a key chosen by its index mod 7, then
    * interns the resulting String.
    */
   private static String decodeString(int magic, char[] cdata) {
      for (int index = 0, len = cdata.length; index < len; index++) {      
         switch (index % 7) {
         case 0:
            cdata[index] ^= magic ^ 117;
            break;
         
         case 1:
            cdata[index] ^= magic ^ 89;
            break;
         
         case 2:
            cdata[index] ^= magic ^ 63;
            break;
         
         case 3:
            cdata[index] ^= magic ^ 28;
            break;
         
         case 4:
            cdata[index] ^= magic ^ 97;
            break;
         
         case 5:
            cdata[index] ^= magic ^ 39;
            break;
         
         case 6:
            cdata[index] ^= magic ^ 49;
            break;
         }
      }
      return new String(cdata).intern();
   }
}
