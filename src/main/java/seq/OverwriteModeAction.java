/*
 * A shared, always-enabled action that turns on the filled setting of the application's config
 * settings and then resets them, reporting any throwable through the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Typing overwrites (the filled view); ResetViewAction2 goes back to inserting. */
public class OverwriteModeAction extends ActionCommand2 {

   private static OverwriteModeAction instance = new OverwriteModeAction();

   private OverwriteModeAction() {
      super(ActionIds.OVERWRITE_MODE);
      setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // prepare is called outside the try, so a failure there does not reach handleError.
      prepare();
      try {
         ConfigSettings pref = AlignIRApp.getConfigSettings();
         pref.setFilled(true);
         pref.reset();
      } catch (Throwable exn) {
         AlignIRApp.handleError(exn);
      }
   }

   public static OverwriteModeAction getInstance() {
      return instance;
   }
}
