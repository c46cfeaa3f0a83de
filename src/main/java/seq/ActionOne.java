/*
 * Singleton action that sets the sequence document's search preset to mode 1 and then resets the
 * document.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;
import seq.utilities.SearchOptions;

public class ActionOne extends ActionCommand2 {

   /**
    * Built once at class load and shared through getInstance; the constructor enables the action.
    */
   private static ActionOne instance = new ActionOne();


   public static ActionOne getInstance() {
      return instance;
   }

   protected ActionOne() {
      super(ActionIds.ACTION_ONE);
      this.setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ConfigSettings doc = Application.getSequenceDoc();
      SearchOptions preset = doc.getPreset();
      preset.setMode(1);
      doc.reset();
   }
}
