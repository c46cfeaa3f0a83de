/*
 * Application-wide redo action with a single eagerly created instance; firing it calls
 * Application.redo and passes any failure to AlignIRApp.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class RedoAction extends BaseAction {
  private static RedoAction INSTANCE = new RedoAction();

  private RedoAction() {
    super(ActionIds.REDO);
  }

  @Override
  protected void handleAction(final ActionEvent e) {
    try {
      Application.redo();
    } catch (final Throwable t) {
      AlignIRApp.handleError(t);
    }
  }

  public static RedoAction getInstance() {
    return RedoAction.INSTANCE;
  }
}
