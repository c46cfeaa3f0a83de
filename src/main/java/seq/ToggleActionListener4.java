/*
 * Forwards an action to the options panel with a flag. The flag is true only when the event came
 * from the confirm button while the settings panel reports it is suspended; any other source gives
 * false.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener4
  implements ActionListener
{
  final OptionsPanel2 owner;
  ToggleActionListener4(OptionsPanel2 paramOptionsPanel2)
  {
    this.owner = paramOptionsPanel2;
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    boolean bool = SettingsPanelBase.isSuspended();
    
    boolean selected = false;
    if ((paramActionEvent.getSource() == this.owner.confirmButton)) {
      selected = bool;
    }
    OptionsPanel2.access$200(this.owner, selected);
  }
}
