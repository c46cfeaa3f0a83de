package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * The mode buttons of an OutputSettingsPanel: file mode takes the default
 * settings file; URL mode takes the file in the path field, or one chosen in
 * a file dialog when the field is empty.
 */
class OpenDialogListener implements ActionListener {
  final OutputSettingsPanel owner;

  private OpenDialogListener(OutputSettingsPanel owner) {
    this.owner = owner;
  }

  OpenDialogListener(OutputSettingsPanel owner, ConstructorMarker marker) {
    this(owner);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (owner.fileRadio.isSelected()) {
      owner.processFile(new File(ConfigSettings.getDataRoot(), ConfigSettings.getPrimaryFileName()), true, true);
      return;
    }
    String path = owner.pathField.getText();
    if (path == null || path.trim().length() == 0) {
      File file = owner.defaultFile();
      if (file == null) {
        owner.selectUrlMode(false);
        return;
      }
      owner.pathField.setText(file.getPath());
    }
    owner.commitPath();
  }
}
