/*
 * Flips the underlined flag in the application settings and then calls triggerAction on the
 * context menu this action was created for.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class ToggleFlagAction extends AppAction
{
  final SequenceContextMenu target;
  
  ToggleFlagAction(SequenceContextMenu parent)
  {
    super(ActionIds.TOGGLE_FLAG);
    this.target = parent;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    // toggle the state of the flag
    boolean state = AlignIRApp.getSettings().isUnderlined();
    state = !state;
    AlignIRApp.getSettings().setUnderlined(state);
    
    // Called only after the flipped value has been written back to the settings.
    target.triggerAction();
  }

}
