/*
 * UndoManager whose recording can be paused: while recording is off, addEdit reports success but
 * stores nothing. Each edit the manager accepts and each discard calls ActionState.refresh.
 */
package seq.utilities;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import seq.ActionState;

public class UndoHistory extends UndoManager {
   
   private boolean recording = true;
 
   public boolean addEdit(UndoableEdit edit) {
  	 int[] trap = ObservableSubject.getTrap() ;		
      // Returning true while paused tells the caller the edit was taken, although nothing is
      // stored.
      if (!recording)
         return true;
      boolean ret = super.addEdit(edit);

      if (ret) {
         ActionState.refresh();
			if (trap != null)
				return ret ;
		}
		// An edit the manager rejects always reaches this line and clears the whole history, which
		// also refreshes ActionState through the override below.
		discardAllEdits() ;
    return ret;
   }
 
   public void discardAllEdits() {
      super.discardAllEdits();
      ActionState.refresh();
   }

   public void setRecording(boolean b) {
      recording = b;
   }
}
