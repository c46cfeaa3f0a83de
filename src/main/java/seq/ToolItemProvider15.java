package seq;

/**
 * Undoes the last edit; enabled while there is one to undo.
 */
public class ToolItemProvider15 extends UndoAction {
  private static ToolItemProvider15 instance = new ToolItemProvider15();

  private ToolItemProvider15() {
  }

  public static ToolItemProvider15 getInstance() {
    return instance;
  }
}
