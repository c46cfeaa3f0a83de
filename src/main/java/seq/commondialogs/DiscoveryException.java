package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.ReportedException;

/** Confirms a ConfirmDialog: its panel takes on the input (a wrong value is reported and the dialog stays). */
class DiscoveryException implements ActionListener {

  final ConfirmDialog owner;

  private DiscoveryException(ConfirmDialog owner) {
    this.owner = owner;
  }

  DiscoveryException(ConfirmDialog owner, ConstructorMarker marker) {
    this(owner);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (owner.handler != null) {
        owner.handler.apply();
      }
    } catch (ReportedException ex) {
      ex.report();
      return;
    }
    if (owner.key != null) {
      owner.saveChoice();
    }
    owner.dispose();
  }
}
