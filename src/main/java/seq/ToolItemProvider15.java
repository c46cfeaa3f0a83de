package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * Undoes the last edit; enabled while there is one to undo.
 */
public class ToolItemProvider15 extends BaseAction {
  private static ToolItemProvider15 instance = new ToolItemProvider15();

  private ToolItemProvider15() {
    super(ActionIds.UNDO);
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && Application.canUndo();
  }

  @Override
  protected void handleAction(final ActionEvent e) {
    try {
      Application.undo();
    } catch (final Throwable t) {
      AlignIRApp.handleError(t);
    }
  }

  public static ToolItemProvider15 getInstance() {
    return instance;
  }
}
