package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener owned by an AlignOptionsPanel.
 * The control panel options are updated when an option is selected.
 */
class OptionToggleListener2 implements ActionListener {

   /** AlignOptionsPanel panel owner */
   final AlignOptionsPanel owner;

   /**
    * Constructs a OptionToggleListener2 with the specified options panel.
    */
   OptionToggleListener2(AlignOptionsPanel owner) {
      super();
      this.owner = owner;
   }

   /**
   * Enables or disables the owner's controls to match the selection.
   *
   * @param event ActionEvent
   */
   @Override
   public void actionPerformed(ActionEvent event) {
      boolean isUpdating = SettingsPanelBase.isActive();
      if (owner.radioSecond.isSelected()) {
         owner.setControlsEnabled(true);
         if (isUpdating) {
            owner.setControlsEnabled(false);
         }
      } else {
         owner.setControlsEnabled(false);
      }
      owner.resetFields();
   }
}
