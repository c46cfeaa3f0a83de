package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/** The browse button of an OutputSettingsPanel: the chosen file goes into the path field and is taken on. */
class BrowseListener implements ActionListener {
  final OutputSettingsPanel owner;

  private BrowseListener(OutputSettingsPanel owner) {
    this.owner = owner;
  }

  BrowseListener(OutputSettingsPanel owner, ConstructorMarker marker) {
    this(owner);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    File file = owner.defaultFile();
    if (file != null) {
      owner.pathField.setText(file.getPath());
      owner.commitPath();
    }
  }
}
