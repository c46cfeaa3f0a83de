/*
 * Singleton action, enabled from construction, that clears the filled flag on the app's config
 * settings and then resets them, sending any failure to the app's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ResetViewAction2 extends ActionCommand2 {

   private ResetViewAction2() {
      super(ActionIds.RESET_VIEW);
      setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      prepare();
      try {
         ConfigSettings pref = AlignIRApp.getConfigSettings();
         pref.setFilled(false);
         pref.reset();
      } catch (Throwable exn) {
         AlignIRApp.handleError(exn);
      }
   }

   private static ResetViewAction2 instance;

   static {
      instance = new ResetViewAction2();
   }

   public static ResetViewAction2 getInstance() {
      return instance;
   }
}
