/*
 * Switches the application's shared settings into align mode and out of edit mode. A single shared
 * instance is handed out through getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class AlignToggleAction extends BaseAction {

  private static AlignToggleAction instance = new AlignToggleAction();

  private AlignToggleAction() {
    super(CommandKeys.ALIGN_TOGGLE);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ConfigSettings settings = AlignIRApp.getSettings();
    settings.setAlignMode(true);
    settings.setEditMode(false);
  }

  public static AlignToggleAction getInstance() {
    return instance;
  }
}
