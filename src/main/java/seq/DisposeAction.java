/*
 * Swing action that closes the AlignmentDialog it was built with whenever it fires.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DisposeAction extends AbstractAction {
  final AlignmentDialog dialog;

  private DisposeAction(final AlignmentDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    this.dialog.dispose();
  }

  /**
   * The AccessMarker argument is ignored; it only picks this constructor over the private one.
   */
  DisposeAction(final AlignmentDialog dialog, final AccessMarker marker) {
    this(dialog);
  }
}
