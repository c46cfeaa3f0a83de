/*
 * A compound undo edit that records the editor's selection, caret offset and pending item states
 * when it is created, and puts them back after undoing its child edits. undo wraps its work in
 * beginEdit and endEdit on the editor. If setPending supplied a non-empty list, undo also moves
 * those items through the current tree's clipboard. redo replays no children; it fires rule
 * actions chosen by the forward flag.
 */
package seq;

import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import seq.app.AlignIRApp;

public class EditorBlockEdit extends CompoundEdit {
   private Sequence2 editor;
   private ItemList pending;
   private Vector savedStates;
   private int selectionStart;
   private int selectionEnd;
   private int caretOffset;
   private boolean forward;

   /**
    * The snapshot is taken here, not at undo time, so it reflects the editor before any child edit
    * ran. A null pending list becomes an empty Vector, so setSavedStates is never given null.
    */
   public EditorBlockEdit(Sequence2 editor, boolean forward) {
      this.pending = null;
      this.selectionStart = editor.getSelectionStart();
      this.selectionEnd = editor.getSelectionEnd();
      this.editor = editor;
      this.caretOffset = this.editor.getCaretOffset();
      ItemList items = editor.getPending();

      Vector states;
      if (items == null) {
         states = new Vector();
      } else {
         states = items.asVector();
      }

      this.savedStates = states;
      this.forward = forward;
   }

   @Override
   public void undo() throws CannotUndoException {
      this.editor.beginEdit();
      // Child edits are undone before the selection and caret are restored, so the edits cannot
      // move the restored positions.
      super.undo();
      if (this.pending != null && this.pending.size() > 0) {
         ItemTree tree = AlignIRApp.getCurrentTree();
         Sequence2 clipboard = tree.getClipboard();
         tree.moveItemsTo(this.pending, clipboard, this.editor, true);
      }

      this.editor.setSelectionStart(this.selectionStart);
      this.editor.setSelectionEnd(this.selectionEnd);
      this.editor.setSavedStates(this.savedStates);
      this.editor.setCaretOffset(this.caretOffset);
      this.editor.endEdit();
   }

   /**
    * When forward is false, this runs LengthCheckRule2, and it also runs LengthCheckRule only if
    * the flag is non-null. When forward is true, only LengthCheckRule runs.
    */
   @Override
   public void redo() throws CannotRedoException {
      String label = BaseUndoableEdit.getFlag();

      if (!this.forward) {
         LengthCheckRule2.getInstance().actionPerformed(null);
         if (label == null) {
            return;
         }
      }

      LengthCheckRule.getInstance().actionPerformed(null);
   }

   @Override
   public boolean canUndo() {
      return !this.isInProgress();
   }

   public void setPending(ItemList pending) {
      this.pending = pending;
   }
}
