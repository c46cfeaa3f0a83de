/*
 * Singleton Swing action applying a fixed appearance profile: grid, antialiasing and status bar
 * off, auto-save on. It then resets the document and sends it command 118.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

public class ActionFour extends ActionCommand2 {

   /**
    * Created once when the class loads; getInstance returns this same object on each call.
    */
   private static ActionFour instance = new ActionFour();


   public static ActionFour getInstance() {
      return instance;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ConfigSettings doc = Application.getSequenceDoc();
      EditorSettings appearance = doc.getAppearance();
      appearance.setShowGrid(false);
      appearance.setAutoSave(true);
      appearance.setAntialias(false);
      appearance.setShowStatusBar(false);
      doc.setAppearance(appearance);
      doc.reset();
      Application.getSequenceDoc().sendCommand(118);
   }

   protected ActionFour() {
      super(ActionIds.ACTION_FOUR);
      this.setEnabled(true);
   }
}
