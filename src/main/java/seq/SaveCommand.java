/*
 * A single shared save action that, when the item tree and active view allow it, finishes the
 * current work and runs an AlignTask3. perform always reaches AlignIRApp.finishAction, whether it
 * returns early or fails, and any Throwable goes to AlignIRApp.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class SaveCommand extends BaseAction
{
  private static SaveCommand instance = new SaveCommand();

  private SaveCommand() {
    super(CommandKeys.SAVE);
  }

  @Override
  protected int getExitCode() {
    if (isBusy()) {
      return -397;
    }
    return 1;
  }

  @Override
  protected void perform(ActionEvent paramActionEvent) {
    String[] arrayOfString = AnalysisAction.getStrings();
    try {
      prepareSave();
      ItemTree localItemTree = AlignIRApp.getItemTree();
      AbstractDataPanel localAbstractDataPanel = AlignIRApp.getActiveView();
      // Goes ahead when the tree can only redo and the view is at index 0, or whenever the view is
      // at index 1; a null event runs the task on the calling thread, and it is started again only
      // if AnalysisAction.getStrings() returned null.
      if (((localItemTree.canRedoOnly()) && (localAbstractDataPanel.isIndex(0))) || 
        (localAbstractDataPanel.isIndex(1))) {
        finishCurrent();
      }
      else {
        return;
      }

      AlignTask3 localAlignTask3 = new AlignTask3();

      if (paramActionEvent == null) {
        localAlignTask3.run();
        if (arrayOfString != null)
          return;
      }
      localAlignTask3.start();
    }
    catch (Throwable localThrowable)
    {
      AlignIRApp.handleError(localThrowable);
    } finally {
      AlignIRApp.finishAction();
    }
  }

  public static SaveCommand getInstance()
  {
    return instance;
  }
private static Throwable unwrapThrowable(Throwable argProblem) { return null != argProblem ? argProblem : null; }
}
