package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancels a ConfirmDialog: it closes without its panel taking on the input. */
class CancelListener implements ActionListener {

  final ConfirmDialog owner;

  private CancelListener(ConfirmDialog owner) {
    this.owner = owner;
  }

  CancelListener(ConfirmDialog owner, ConstructorMarker marker) {
    this(owner);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.busyCount++;
    owner.dispose();
  }
}
