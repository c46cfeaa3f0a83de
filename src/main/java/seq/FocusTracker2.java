package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import seq.utilities.EditableValue;

/**
 * Tracks the last focused component of a SettingsPanelBase.
 */
public class FocusTracker2 extends FocusAdapter {

   /** Variable owner */
   final SettingsPanelBase owner;

   /** Constructs a FocusTracker2 with the specified owner */
   protected FocusTracker2(SettingsPanelBase owner) {
      super();
      this.owner = owner;
   }


   /**
    * Capture gaining focus event.
    *
    * @param event FocusEvent
    */
   @Override
   public void focusGained(FocusEvent event) {
      if ((owner.focusTarget != null) && (owner.focusTarget instanceof
              EditableValue)) {
         owner.tryValidate((EditableValue)owner.focusTarget, event.getSource());
      }
   }

   /**
    * Capture loosing focus event.
    *
    * @param event FocusEvent
    */
   @Override
   public void focusLost(FocusEvent event) {
      boolean shouldReturn=SettingsPanelBase.isSuspended();
      Component targetControl = (Component)event.getSource();
        Container parent = targetControl.getParent();
      if (parent instanceof EditableValue) {
         owner.focusTarget = parent;
         if(shouldReturn) return;
      }
      owner.focusTarget = targetControl;
   }
}
