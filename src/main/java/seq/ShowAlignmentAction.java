/*
 * Opens an information dialog on the one selected item of the application's item tree, but only
 * while the tree's undo count is at most one and canUndoOnly holds; a single shared instance is
 * handed out by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

// ***********************************************************
public class ShowAlignmentAction extends BaseAction {

  private static ShowAlignmentAction instance = new ShowAlignmentAction();
  
  // ----------------- constructor ---------------------
  public ShowAlignmentAction() {
    super(ActionIds.SHOW_SEQUENCE_INFO);
  }

  // ---------------------------------------------------
  @Override
  protected void onAction(final ActionEvent e) {
    try {
      final ItemTree tree = AlignIRApp.getItemTree();

      final int level = tree.getUndoCount();
      // An undo count of 2 or more ends the action before the selection is read.
      if (level > 1) return;

      boolean            reuseDialog = false;

      if (tree.canUndoOnly()) {
        final Sequence[] nodes = tree.getSelectedItems();
        if (nodes == null) return;
        if (nodes.length > 1) return;

        final Sequence node = nodes[0];
        if (node == null) return;

        new SequenceInfoDialog2(AlignIRApp.getMainFrame(), node, tree,
            reuseDialog).show();
      } else {
        return;
      }
    } catch (final Throwable ex) {
      // Any failure, including one from the dialog, goes to the application's error report instead
      // of reaching the event caller.
      AlignIRApp.reportError(ex);
    }
  }

  // ---------------------------------------------------
  public static ShowAlignmentAction getInstance() {
    return instance;
  }
}
