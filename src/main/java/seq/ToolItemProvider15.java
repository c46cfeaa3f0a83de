package seq;

import seq.app.Application;

/**
 * Undoes the last edit; enabled while there is one to undo.
 */
public class ToolItemProvider15 extends UndoAction {
  private static ToolItemProvider15 instance = new ToolItemProvider15();

  private ToolItemProvider15() {
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && Application.canUndo();
  }

  public static ToolItemProvider15 getInstance() {
    return instance;
  }
}
