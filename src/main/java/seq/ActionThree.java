/*
 * Singleton action that sets the sequence document's search preset to mode 3 and resets the
 * document, first calling StringTables.getKnownNames.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;
import seq.utilities.SearchOptions;

public class ActionThree extends ActionCommand2 {

   private static ActionThree instance = new ActionThree();


   public static ActionThree getInstance() {
      return instance;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ConfigSettings doc = Application.getSequenceDoc();
      // The returned value is not used.
      StringTables.getKnownNames();
      SearchOptions preset = doc.getPreset();
      preset.setMode(3);
      doc.reset();
   }

   protected ActionThree() {
      super(ActionIds.ACTION_THREE);
      this.setEnabled(true);
   }
}
