/*
 * Defines an always-enabled action that notifies its listeners and then opens the sequence dialog;
 * a shared instance is built at class load.
 */
package seq;

import java.awt.event.ActionEvent;

public class RunAction extends ActionCommand2 {
   private static RunAction instance;

   public RunAction() {
      super(ActionIds.RUN);
      this.setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      notifyListeners();
      SequenceDialog.showDialog();
   }

   public static RunAction getInstance() {
      return instance;
   }

   static {
      instance = new RunAction();
   }
}
