/*
 * Undoes the application's last change when the action fires. One instance is created when the
 * class loads, and any error thrown goes to the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class UndoAction extends BaseAction {
  private static UndoAction INSTANCE = new UndoAction();

  UndoAction() {
    super(ActionIds.UNDO);
  }

  @Override
  protected void handleAction(final ActionEvent e) {
    try {
      Application.undo();
    } catch (final Throwable t) {
      AlignIRApp.handleError(t);
    }
  }

  public static UndoAction getInstance() {
    return UndoAction.INSTANCE;
  }
}
