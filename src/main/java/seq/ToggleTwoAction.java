/*
 * Singleton action that toggles the view panel's ruler: it sets the opposite of what
 * SequenceViewPanel2 reports, then sends the document command 118.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

public class ToggleTwoAction extends ActionCommand2 {

   private static ToggleTwoAction instance = new ToggleTwoAction();


   @Override
   public void actionPerformed(ActionEvent e) {
      SequenceViewPanel2.setRulerVisible(!this.isSecondToggled());
      Application.getSequenceDoc().sendCommand(118);
   }

   public static ToggleTwoAction getInstance() {
      return instance;
   }

   /**
    * The toggled state lives in SequenceViewPanel2, not in this action.
    */
   public boolean isSecondToggled() {
      return SequenceViewPanel2.isRulerVisible();
   }

   protected ToggleTwoAction() {
      super(ActionIds.TOGGLE_TWO);
      this.setEnabled(true);
   }
}
