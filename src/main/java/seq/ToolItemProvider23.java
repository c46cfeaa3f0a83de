/*
 * One shared instance, built with the SELECTION_DETAIL id, has the application's item tree copy
 * its current selection.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Copies the selected items to the clipboard of the item tree.
 */
public class ToolItemProvider23 extends BaseAction {
  private static ToolItemProvider23 instance = new ToolItemProvider23();

  private ToolItemProvider23() {
    super(ActionIds.SELECTION_DETAIL);
  }

  @Override
  protected void handleAction(final ActionEvent e) {
    // Any Throwable from the copy is reported through the application's error handler instead of
    // propagating.
    try {
      AlignIRApp.getItemTree().copySelection();
    } catch (final Throwable t) {
      AlignIRApp.handleError(t);
    }
  }

  public static ToolItemProvider23 getInstance() {
    return instance;
  }
}
