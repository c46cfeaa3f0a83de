/*
 * Singleton action that toggles the view panel's snap display: it sets the opposite of what
 * SequenceViewPanel2 reports, then sends the document command 119.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

public class ToggleThreeAction extends ActionCommand2 {

   private static ToggleThreeAction instance = new ToggleThreeAction();


   @Override
   public void actionPerformed(ActionEvent e) {
      SequenceViewPanel2.setSnapVisible(!this.isThirdToggled());
      Application.getSequenceDoc().sendCommand(119);
   }

   public static ToggleThreeAction getInstance() {
      return instance;
   }

   /**
    * The toggled state lives in SequenceViewPanel2, not in this action.
    */
   public boolean isThirdToggled() {
      return SequenceViewPanel2.isSnapVisible();
   }

   protected ToggleThreeAction() {
      super(ActionIds.TOGGLE_THREE);
      this.setEnabled(true);
   }
}
