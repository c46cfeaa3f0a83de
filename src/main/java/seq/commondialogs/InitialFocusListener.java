/*
 * Handles window events for an InputOptionsDialog. On the first activation only, it fills the
 * dialog's text field with the current search text, selects it and focuses it, and on closing it
 * sets the dialog's mode to 2 before disposing it.
 */
package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import seq.ShowStatusAction;

class InitialFocusListener extends WindowAdapter {
  private boolean initialized = false;

  final InputOptionsDialog dialog;

  InitialFocusListener(final InputOptionsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(final WindowEvent event) {
        dialog.mode = 2;
    dialog.dispose();
  }

  @Override
  public void windowActivated(final WindowEvent event) {
    // The flag stops later activations from overwriting what the user has typed.
    if (!initialized) {
      dialog.textField.setText(ShowStatusAction.getInstance().getSearchText());
      dialog.textField.selectAll();
      dialog.textField.requestFocus();
      initialized = true;
    }
  }
}
