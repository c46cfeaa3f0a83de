/*
 * Keeps the owning panel's exclusive flag in step with its first radio button on each action, then
 * has the panel refresh its items so they reflect the new mode.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxListener implements ActionListener {
  final AlignOptionsPanel owner;

  CheckBoxListener(final AlignOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent actionEvent) {
    if (owner.firstRadio.isSelected()) {
      owner.exclusive = true;
    } else {
      owner.exclusive = false;
    }
    owner.refreshItems();
  }
}
