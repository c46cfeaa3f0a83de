package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Checking the overwrite box of an OutputSettingsPanel must be confirmed. */
class OverwriteListener implements ActionListener {
  final OutputSettingsPanel owner;

  OverwriteListener(OutputSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (owner.overwriteBox.isSelected() && !owner.pending)
      owner.overwriteBox.setSelected(!owner.confirmOverwrite());
  }
}
