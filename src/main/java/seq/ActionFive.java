/*
 * Singleton Swing action that applies one fixed appearance profile to the sequence document: grid,
 * auto-save and antialiasing off, status bar on.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

public class ActionFive extends ActionCommand2 {

   private static ActionFive instance = new ActionFive();


   @Override
   public void actionPerformed(ActionEvent e) {
      ConfigSettings doc = Application.getSequenceDoc();
      EditorSettings appearance = doc.getAppearance();
      appearance.setShowGrid(false);
      appearance.setAutoSave(false);
      appearance.setAntialias(false);
      appearance.setShowStatusBar(true);
      // The edited settings are stored back and the document is reset before command 118 is sent
      // to it.
      doc.setAppearance(appearance);
      doc.reset();
      Application.getSequenceDoc().sendCommand(118);
   }

   public static ActionFive getInstance() {
      return instance;
   }

   protected ActionFive() {
      super(ActionIds.ACTION_FIVE);
      this.setEnabled(true);
   }
}
