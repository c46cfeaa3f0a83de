package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.StatusMessageInterface;

/**
 * Builds the consensus of each selected group again, on a background thread (ProgressTask3) that shows the
 * progress; the views are refreshed when a group has changed.
 */
public class ToolItemProvider30 extends BaseAction {
  private static ToolItemProvider30 instance = new ToolItemProvider30();

  private ToolItemProvider30() {
    super(ActionIds.BUILD_CONSENSUS);
  }

  @Override
  protected void performAction(final ActionEvent e) {
    try {
      ItemList selection = AlignIRApp.getProject().getSelection();
      if (selection == null || selection.isEmpty())
        return;
      ProgressTask3 task = new ProgressTask3(this, selection.copy(), 0, selection.size());
      if (e == null) {
        task.run();
        return;
      }
      task.start();
    } catch (final Throwable t) {
      AlignIRApp.handleError(t);
    }
  }

  /** Builds the consensus of the groups among the items from start on, at most maximum of them; returns those done. */
  static ItemList processItems(ToolItemProvider30 owner, ItemList work, int start, int maximum) {
    StatusMessageInterface status = AlignIRApp.getStatusMessageInterface();
    ItemList done = new ItemList();
    int end = Math.min(work.size(), start + maximum);
    for (int i = start; i < end; i++) {
      Sequence item = work.get(i);
      if (item instanceof Sequence2) {
        ((Sequence2) item).realign();
        done.add(item);
      }
      status.showDefaultIndicator();
      if (status.isProcessCanceled())
        break;
    }
    return done;
  }

  public static ToolItemProvider30 getInstance() {
    return instance;
  }
}
