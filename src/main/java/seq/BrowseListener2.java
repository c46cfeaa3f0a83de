package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The browse button of the alignment options: opens the alignment settings pages. */
class BrowseListener2 implements ActionListener {
  final AlignmentOptionsDialog owner;

  BrowseListener2(AlignmentOptionsDialog owner, ConstructorMarker marker) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    AlignDialog.showDialog(null);
  }
}
