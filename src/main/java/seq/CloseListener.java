/*
 * Window listener for a SequenceOptionsDialog that sets the dialog's cancelled flag before
 * disposing it when the user closes the window.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a SequenceOptionsDialog cancels it. */
class CloseListener extends WindowAdapter {

  final SequenceOptionsDialog dialog;

  private CloseListener(SequenceOptionsDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * The ConstructorMarker is ignored; it only opens a path to the private constructor.
   */
  CloseListener(SequenceOptionsDialog dialog, ConstructorMarker marker) {
    this(dialog);
  }

  @Override
  public void windowClosing(WindowEvent e) {
    dialog.cancelled = true;
    dialog.dispose();
  }
}
