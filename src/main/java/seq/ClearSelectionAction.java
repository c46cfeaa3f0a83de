/*
 * Sets the sequence document's search preset mode to 0 and then resets the document; a single
 * instance is created at class load and returned by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;
import seq.utilities.SearchOptions;

public class ClearSelectionAction extends ActionCommand2 {
  protected ClearSelectionAction() {
    super(CommandKeys.CLEAR_SELECTION);
    setEnabled(true);
  }

  private static ClearSelectionAction instance = new ClearSelectionAction();

  /**
   * Get the singleton instance of the action.
   */
  public static ClearSelectionAction getInstance() {
    return instance;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    ConfigSettings qdoc = Application.getSequenceDoc();
    SearchOptions oPrefs = qdoc.getPreset();
    oPrefs.setMode(0);
    qdoc.reset();
  }
}
