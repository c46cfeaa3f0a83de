package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * Redoes every edit that was undone; enabled while there is one to redo.
 */
public class RedoAction2 extends BaseAction {
  private static RedoAction2 INSTANCE = new RedoAction2();

  private RedoAction2() {
    super(ActionIds.REDO_ALL);
  }

  @Override
  protected void handleAction(final ActionEvent e) {
    try {
      while (Application.canRedo())
        Application.redo();
    } catch (final Throwable t) {
      AlignIRApp.handleError(t);
    }
  }

  public static RedoAction2 getInstance() {
    return RedoAction2.INSTANCE;
  }
}
