/*
 * Swing action that asks its OutputSettingsPanel for the default file and, when one is returned,
 * passes it to processFile with append false and the URL radio button's selection state.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class OpenFileAction extends AbstractAction {
   final OutputSettingsPanel owner;

   private OpenFileAction(OutputSettingsPanel owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      File file = this.owner.defaultFile();
      if (file != null) {
         boolean append = false;
         boolean selected = this.owner.urlRadio.isSelected();
         this.owner.processFile(file, append, selected);
      }

   }

   /**
    * The ActionContext argument is not used.
    */
   OpenFileAction(OutputSettingsPanel owner, ActionContext context) {
      this(owner);
   }
}
