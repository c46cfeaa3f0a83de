/*
 * Switches the global settings to detailed and not underlined, then refreshes the menu; does
 * nothing when that state is already set.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class ToggleAction5 extends BaseAction {
  ToggleAction5(ColumnContextMenu pane) {
    super(ActionIds.toggleState);
    this.pane = pane;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ConfigSettings config = AlignIRApp.getSettings();
    if (config.isDetailed() && !config.isUnderlined()) return;
    config.setDetailed(true);
    config.setUnderlined(false);
    pane.refresh();
  }

  final ColumnContextMenu pane;
}
