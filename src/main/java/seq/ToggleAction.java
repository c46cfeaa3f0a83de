/*
 * Defines a context-menu action that flips the shared configuration's bold setting and then calls
 * back its owning menu.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class ToggleAction extends AppAction {
   final SequenceContextMenu owner;

   ToggleAction(SequenceContextMenu owner) {
      super(ActionIds.TOGGLE);
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The configuration is read and written in two separate calls, and the owner is told only
      // after the write.
      boolean toggled = !AlignIRApp.getConfig().isBold();
      AlignIRApp.getConfig().setBold(toggled);
      this.owner.triggerAction();
   }
}
