/*
 * Singleton action that toggles the view panel's grid: it sets the opposite of what
 * SequenceViewPanel2 reports, then sends the document command 118.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

public class ToggleOneAction extends ActionCommand2 {

   private static ToggleOneAction instance = new ToggleOneAction();


   @Override
   public void actionPerformed(ActionEvent e) {
      SequenceViewPanel2.setGridVisible(!this.isFirstToggled());
      Application.getSequenceDoc().sendCommand(118);
   }

   public static ToggleOneAction getInstance() {
      return instance;
   }

   /**
    * The toggled state lives in SequenceViewPanel2, not in this action.
    */
   public boolean isFirstToggled() {
      return SequenceViewPanel2.isGridVisible();
   }

   protected ToggleOneAction() {
      super(ActionIds.TOGGLE_ONE);
      this.setEnabled(true);
   }
}
