/*
 * Singleton action, enabled at construction, that marks the app's config active and then runs a
 * license check that reports to the status message interface.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.LicenseChecker;

public class StartAnalysisAction extends ActionCommand2 {

   private StartAnalysisAction() {
      super(ActionIds.START_ANALYSIS);
      setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      prepare();
      LicenseChecker checker
              = new LicenseChecker(AlignIRApp.getStatusMessageInterface());
      // Set before checkNow, so the check runs with the config already active; exceptions from the
      // check are not caught here.
      AlignIRApp.getConfigSettings().setActive(true);
      checker.checkNow();
   }

   private static StartAnalysisAction instance;

   static {
      instance = new StartAnalysisAction();
   }

   public static StartAnalysisAction getInstance(){
      return instance;
   }
}
