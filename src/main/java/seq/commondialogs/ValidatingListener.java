/*
 * On each action it resets the owning panel's options if the panel reports its first box as shown,
 * and otherwise puts the panel into its alert state.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValidatingListener implements ActionListener {
  final AlignOptionsPanel owner;

  ValidatingListener(final AlignOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent actionEvent) {
    if (owner.isFirstBoxShown()) {
      owner.resetOptions();
    } else {
      owner.showAlertState();
    }
  }
}
